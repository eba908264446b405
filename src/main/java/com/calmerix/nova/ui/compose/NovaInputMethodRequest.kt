/*
 * Wraps another input method request. The delegate builds the connection and fills the EditorInfo,
 * then this class adjusts those attributes before returning.
 */
package com.calmerix.nova.ui.compose

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.compose.ui.platform.PlatformTextInputMethodRequest

class NovaInputMethodRequest(
    private val delegate: PlatformTextInputMethodRequest,
    private val numberHint: Boolean,
) : PlatformTextInputMethodRequest {

    override fun createInputConnection(outAttrs: EditorInfo): InputConnection {
        // Runs first so the edits below land on top of what the delegate wrote.
        val connection = delegate.createInputConnection(outAttrs)
        // Keep the keyboard from switching to a fullscreen extract view.
        outAttrs.imeOptions = outAttrs.imeOptions or EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // Only the class bits are compared, so number fields match whatever variation flags they
        // carry. Text fields are left as they are.
        if (numberHint && outAttrs.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER) {
            // OR keeps any decimal or password bits already set.
            outAttrs.inputType = outAttrs.inputType or InputType.TYPE_NUMBER_FLAG_SIGNED
        }
        return connection
    }
}

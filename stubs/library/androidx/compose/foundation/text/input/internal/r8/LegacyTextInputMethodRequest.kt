// Stands for foundation's private fields of LegacyTextInputMethodRequest that the optimized build's merged
// lambda (the body of startInput) sets from an app class; each hands on to its field by reflection.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE", "EXPOSED_PROPERTY_TYPE")

package androidx.compose.foundation.text.input.internal.r8

import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue

private fun field(name: String) = LegacyTextInputMethodRequest::class.java.getDeclaredField(name).apply { isAccessible = true }
private fun LegacyTextInputMethodRequest.put(name: String, value: Any?) = field(name).set(this, value)
@Suppress("UNCHECKED_CAST") private fun <T> LegacyTextInputMethodRequest.take(name: String) = field(name).get(this) as T

// state has a public getter, so its private setter is reached as setState(value).
fun LegacyTextInputMethodRequest.setState(value: TextFieldValue) = put("state", value)
var LegacyTextInputMethodRequest.imeOptions: ImeOptions
    get() = take("imeOptions")
    set(value) = put("imeOptions", value)
var LegacyTextInputMethodRequest.onEditCommand: (List<EditCommand>) -> Unit
    get() = take("onEditCommand")
    set(value) = put("onEditCommand", value)
var LegacyTextInputMethodRequest.onImeActionPerformed: (ImeAction) -> Unit
    get() = take("onImeActionPerformed")
    set(value) = put("onImeActionPerformed", value)
var LegacyTextInputMethodRequest.legacyTextFieldState: LegacyTextFieldState?
    get() = take("legacyTextFieldState")
    set(value) = put("legacyTextFieldState", value)
var LegacyTextInputMethodRequest.textFieldSelectionManager: TextFieldSelectionManager?
    get() = take("textFieldSelectionManager")
    set(value) = put("textFieldSelectionManager", value)
var LegacyTextInputMethodRequest.viewConfiguration: ViewConfiguration?
    get() = take("viewConfiguration")
    set(value) = put("viewConfiguration", value)

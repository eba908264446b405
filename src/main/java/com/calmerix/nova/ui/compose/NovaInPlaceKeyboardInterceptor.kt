/*
 * Hands the keyboard a wrapped request, so the input session gets the adjusted editor attributes
 * of NovaInputMethodRequest, with this interceptor's signedNumber flag passed through.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.PlatformTextInputSession

/**
 * Starts every input method request wrapped in a [NovaInputMethodRequest].
 */
@OptIn(ExperimentalComposeUiApi::class)
class NovaInPlaceKeyboardInterceptor(
    private val signedNumber: Boolean,
) : PlatformTextInputInterceptor {
    /**
     * Each start builds a new wrapper around that call's request. The result type is Nothing
     * because startInputMethod does not return normally.
     */
    override suspend fun interceptStartInputMethod(
        request: PlatformTextInputMethodRequest,
        nextHandler: PlatformTextInputSession,
    ): Nothing = nextHandler.startInputMethod(NovaInputMethodRequest(request, signedNumber))
}

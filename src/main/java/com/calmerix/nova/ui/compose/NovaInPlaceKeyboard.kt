package com.calmerix.nova.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.InterceptPlatformTextInput

/**
 * Text fields inside [content] open the keyboard in place (no fullscreen or extract view); with
 * [signedNumber], a number keyboard also takes a minus sign.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun NovaInPlaceKeyboard(signedNumber: Boolean = false, content: @Composable () -> Unit) {
    val interceptor = remember(signedNumber) { NovaInPlaceKeyboardInterceptor(signedNumber) }
    InterceptPlatformTextInput(interceptor, content)
}

/** The optimized build's call form: bit 0 of [defaults] leaves signedNumber at false. */
fun NovaInPlaceKeyboard(signedNumber: Boolean, content: ComposableLambda, composer: Composer, changed: Int, defaults: Int) {
    val signed = if (defaults and 1 != 0) false else signedNumber
    val body: @Composable () -> Unit = { NovaInPlaceKeyboard(signed) { content.invoke(androidx.compose.runtime.currentComposer, 0) } }
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit)(composer, changed)
}

/*
 * Runs one of two callbacks over two shared MutableStates: id 0 tears down a console WebView, and
 * any other id reacts to a change of focus state.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl

@Suppress("unused")
internal class NovaHostConsoleLambda11(private val primary: MutableState<Any?>, private val secondary: MutableState<Any?>, private val classId: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> (p1 as NovaHostConsoleWebView).let { webView ->
                if (primary.value === webView) {
                    primary.value = null
                }
                (secondary.value as NovaHostConsoleAsk?)?.dismiss()
                secondary.value = null
                // Loading stops before destroy, because the view cannot be used after destroy.
                webView.stopLoading()
                @Suppress("DEPRECATION")
                webView.clearSslPreferences()
                webView.destroy()
            }
        else -> (p1 as FocusStateImpl).let { firstState ->
                if (!firstState.hasFocus && secondary.value as Boolean) {
                    primary.value = false
                }
            }
    }
}

/*
 * Adapts one-argument callbacks to a two-argument callback with a fixed string key. Variant 0
 * passes an image view before the key, and any other variant passes the key before a focus flag.
 */
package com.calmerix.nova.ui

import android.widget.ImageView
import androidx.compose.ui.focus.FocusStateImpl

class NovaArtworkStudioKtKeyedLambda(
    @JvmField val callback: Function2<Any?, Any?, Any?>,
    @JvmField val key: String,
    @JvmField val variant: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                val view = p1 as ImageView
                callback.invoke(view, key)
            }
            else -> {
                val focusState = p1 as FocusStateImpl
                callback.invoke(key, focusState.hasFocus)
            }
        }
        return Unit
    }
}

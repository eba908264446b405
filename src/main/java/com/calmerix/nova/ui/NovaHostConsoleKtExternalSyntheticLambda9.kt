package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

/** A one-argument action on a captured state, picked by [classId]; 10: the state takes the value (the settings pane's focused page); 29: a tap was seen (NovaValueRowKtNovaArrow11). */
class NovaHostConsoleKtExternalSyntheticLambda9(val classId: Int, val state: MutableState<*>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        when (classId) {
            10 -> (state as MutableState<Any?>).value = p
            29 -> (state as MutableState<Any?>).value = true
        }
    }
}

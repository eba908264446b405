package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

/** A key-and-flag callback on a captured state, picked by [classId]; 1: a row that gains focus leaves its key in the state. */
class NovaPlaySetupPagesKtExternalSyntheticLambda0(val classId: Int, val state: MutableState<*>) : (Any?, Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(key: Any?, focused: Any?) {
        when (classId) {
            1 -> if (focused == true) (state as MutableState<Any?>).value = key
        }
    }
}

package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** A tap handler on a captured flag, picked by [classId]; 9, 10, 12, 13, 14: the flag records that a tap was seen (NovaValueRowKtNovaArrow11). */
class NovaSpaceContentKtExternalSyntheticLambda5(val classId: Int, val tap: MutableState<Boolean>) : (Offset) -> Unit {
    override fun invoke(p: Offset) {
        when (classId) {
            9, 10, 12, 13, 14 -> tap.value = true
        }
    }
}

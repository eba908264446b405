/*
 * Size-change callback that writes one measured dimension into a MutableIntState: variant 0 stores
 * the height, and any other variant stores the width.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.IntSize

class NovaPanelFrameLambda4(
    val state: MutableIntState,
    val variant: Int,
) : (IntSize) -> Unit {
    override operator fun invoke(it: IntSize) {
        when (variant) {
            0 -> {
                // For example, IntSize(300, 120) stores 120 here.
                state.intValue = it.height
            }
            else -> {
                state.intValue = it.width
            }
        }
    }
}

/*
 * Detects taps on one strip segment and reports the segment's index. The constructor used picks
 * the target, which is kept in an untyped field and tagged by classId.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Tap handler for one strip segment: hands the segment index either to a pick
// callback or to a state.
class NovaPlaySetupStripPointerHandler : PointerInputEventHandler {
    /**
     * 0 marks a pick callback stored in onPick and 1 marks a MutableState<Int>. invoke casts
     * onPick according to this tag.
     */
    private val classId: Int
    private val index: Int

    private val onPick: Any

    constructor(function: (Int) -> Unit, index: Int) {
        this.classId = 0
        this.onPick = function
        this.index = index
    }

    constructor(index: Int, state: MutableState<Int>) {
        this.classId = 1
        this.index = index
        this.onPick = state
    }

    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            0 -> {
                val function = onPick as (Int) -> Unit
                detectTapGestures(onTap = { function(index) })
            }
            else -> {
                val mutableState = onPick as MutableState<Int>
                // This path only writes the index into the state, with no enabled check and no
                // haptics.
                detectTapGestures(onTap = { mutableState.value = index })
            }
        }
    }
}

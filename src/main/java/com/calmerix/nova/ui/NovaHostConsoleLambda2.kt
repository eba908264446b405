/*
 * Resets the host console view: it hides it, sets the state back to Loading and increments the
 * counter. Every classId does the same.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

internal class NovaHostConsoleLambda2(
    private val visible: MutableState<Boolean>,
    private val hostState: MutableState<NovaHostConsoleState>,
    private val counter: MutableIntState,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                visible.value = false
                hostState.value = NovaHostConsoleState.Loading
                // The counter changes on every call, even when visible and hostState already hold
                // false and Loading.
                counter.intValue++
            }
            else -> {
                visible.value = false
                hostState.value = NovaHostConsoleState.Loading
                counter.intValue++
            }
        }
    }
}

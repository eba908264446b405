/*
 * Change handler for a menu value. Both classId branches store the new value in the shared state
 * and then pass the same value to the item's onChange callback.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState

internal class NovaCommonPagesLambda73(
    private val value: NovaMenuItem.Value,
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function1<Any?, Unit> {
    override operator fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                state.value = p1
                value.onChange.invoke(p1)
            }
            else -> {
                state.value = p1
                value.onChange.invoke(p1)
            }
        }
    }
}

/*
 * Click callback that writes a mode-dependent value into a shared focus state, then runs the
 * wrapped handler.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

/** Click handler that updates [endPillFocus] and then runs [actionHandler]. */
private class NovaLibraryHeroAction(
    private val actionHandler: () -> Unit,
    private val endPillFocus: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Mode 0 stores true and any other mode stores "settings". The state is typed Any? so both
        // fit, and the write always comes before the handler.
        when (mode) {
            0 -> {
                endPillFocus.value = true
                actionHandler()
            }
            else -> {
                endPillFocus.value = "settings"
                actionHandler()
            }
        }
    }
}

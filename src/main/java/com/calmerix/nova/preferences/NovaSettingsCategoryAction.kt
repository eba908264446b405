package com.calmerix.nova.preferences

import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.InputModeManager

internal class NovaSettingsCategoryAction(
    private val focus: NovaSettingsFocus,
    private val onCategory: (String) -> Unit,
    private val category: NovaSettingCategory,
    private val inputMode: InputModeManager,
) : Function0<Unit> {
    // Selecting a category unwinds the pane to its root; with a keyboard the pane takes focus.
    override fun invoke() {
        val pane = focus.pane
        // Pops back to the single root entry. An empty stack skips the loop.
        while (pane.entries.size > 1) {
            pane.pop()
        }
        val key = category.key
        onCategory(key)
        // In keyboard mode focus moves into the pane. In touch mode only the rail target changes.
        if (inputMode.inputMode == InputMode.Keyboard) {
            focus.enterPane(key)
        } else {
            focus.railTarget = key
        }
    }
}

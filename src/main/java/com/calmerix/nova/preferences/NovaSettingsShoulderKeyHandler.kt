/*
 * Key handler that moves the category selection one step back on L1 or forward on R1 when the
 * latched press is released without being canceled. Before selecting, it clears an active search,
 * and after selecting it moves focus to the new category.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.calmerix.nova.ui.panel.NovaPressLatch

internal class NovaSettingsShoulderKeyHandler(
    private val shoulderLatch: NovaPressLatch,
    private val focus: NovaSettingsFocus,
    private val wide: Boolean,
    private val latestState: MutableState<NovaSettingsUiState>,
    private val clearSearchState: MutableState<() -> Unit>,
    private val selectState: MutableState<(String) -> Unit>,
) : Function1<KeyEvent, Boolean> {
    // L1/R1 step to the previous/next category on release.
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        val key = Key(native.keyCode)
        val dir: Int =
            when (key) {
                Key.ButtonL1 -> -1
                Key.ButtonR1 -> 1
                else -> return false
            }
        when (event.type) {
            KeyEventType.KeyDown ->
                if (native.repeatCount == 0) shoulderLatch.pressed = native.keyCode
            KeyEventType.KeyUp ->
                if (shoulderLatch.release(native.keyCode) && !native.isCanceled) {
                    // State is read from latestState at release time, so the step uses the
                    // categories and selection that are current then.
                    val uiState = latestState.value
                    if (uiState.categories.isNotEmpty()) {
                        // An unmatched selected key gives -1, which is raised to index 0; with
                        // categories [a, b, c] and b selected, R1 gives target 2 and selects c.
                        val current = uiState.categories.indexOfFirst { it.key == uiState.selectedCategoryKey }.coerceAtLeast(0)
                        val target = (current + dir).coerceIn(0, uiState.categories.lastIndex)
                        // At either end coerceIn returns the current index, e.g. L1 at index 0,
                        // and nothing happens.
                        if (target != current) {
                            val targetKey = uiState.categories[target].key
                            if (uiState.isSearchActive) clearSearchState.value.invoke()
                            selectState.value.invoke(targetKey)
                            // Focus enters the pane when the pane already held focus; otherwise
                            // only wide layouts move the rail target, and narrow ones leave focus
                            // as it is.
                            if (focus.paneHasFocus) {
                                focus.enterPane(targetKey)
                            } else if (wide) {
                                focus.railTarget = targetKey
                            }
                        }
                    }
                }
        }
        return true
    }
}

/*
 * Maps each kind to one HUD preview callback. Kinds 0 and 4 ignore their argument and build a
 * NovaQuickMenuContentOnDispose over the shared focus. The other kinds cast the argument to
 * FocusStateImpl and pass its hasFocus to focus.update under a fixed key.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.focus.FocusStateImpl

/** Focus listeners and dispose effects for the HUD preview; [kind] selects the body. */
class NovaHudPreviewFocusCallback(val focus: NovaHudPreviewFocus, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        val focus = this.focus
        when (kind) {
            0 -> {
                // Kind 0 passes 1 and kind 4 passes 0, so the two dispose kinds differ only in
                // that flag.
                return NovaQuickMenuContentOnDispose(focus, 1)
            }
            1 -> {
                val focusState = obj as FocusStateImpl
                focus.update("hud-opacity", focusState.hasFocus)
                return Unit
            }
            2 -> {
                val focusState = obj as FocusStateImpl
                focus.update("hud-mode", focusState.hasFocus)
                return Unit
            }
            3 -> {
                val focusState = obj as FocusStateImpl
                focus.update("hud-position", focusState.hasFocus)
                return Unit
            }
            4 -> {
                return NovaQuickMenuContentOnDispose(focus, 0)
            }
            else -> {
                // Any kind outside 0 to 4, such as 5 or -1, lands here and updates the reset key.
                val focusState = obj as FocusStateImpl
                focus.update("hud-position-reset", focusState.hasFocus)
                return Unit
            }
        }
    }
}

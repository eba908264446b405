/*
 * Calls NovaQuickMenuEndButton with the received ComposerImpl and the stored action, callbacks,
 * split-confirm state and modifier. Every kind runs the same body, and the second argument is
 * ignored.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

/** Recompose restart for the end button; [kind] selects the body. */
class NovaQuickMenuEndButtonRestart(
    val action: NovaQuickMenuAction,
    val callbacks: NovaQuickMenuCallbacks,
    val state: NovaSplitConfirmState,
    val modifier: Modifier,
    val changed: Int,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val changed = this.changed
        when (kind) {
            0 -> {
                // The first argument must be a ComposerImpl or this cast throws.
                val nc = obj as ComposerImpl
                // Bit 0 is ORed into the stored changed value before it goes through
                // updateChangedFlags, so a stored 6 becomes 7 and a stored 7 stays 7.
                val intValue = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NovaQuickMenuEndButton(action, callbacks, state, modifier, nc, intValue)
                return Unit
            }
            1 -> {
                val nc = obj as ComposerImpl
                val intValue = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NovaQuickMenuEndButton(action, callbacks, state, modifier, nc, intValue)
                return Unit
            }
            else -> {
                val nc = obj as ComposerImpl
                val intValue = AnchoredGroupPath.updateChangedFlags(changed or 1)
                NovaQuickMenuEndButton(action, callbacks, state, modifier, nc, intValue)
                return Unit
            }
        }
    }
}

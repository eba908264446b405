/*
 * Calls NovaQuickMenuHeaderButton with the received ComposerImpl and the stored action, callbacks
 * and modifier. Both kind branches are the same, so kind does not change the result.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

/** Recompose restart for the header button; [kind] selects the body. */
class NovaQuickMenuHeaderButtonRestart(
    val action: NovaQuickMenuAction,
    val callbacks: NovaQuickMenuCallbacks,
    val modifier: Modifier,
    val changed: Int,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val changed = this.changed
        val modifier = this.modifier
        val callbacks = this.callbacks
        val action = this.action
        val nc = obj as ComposerImpl
        when (kind) {
            0 -> {
                // The stored changed value has bit 0 set before updateChangedFlags, so 4 is passed
                // in as 5 while an odd value is unchanged.
                NovaQuickMenuHeaderButton(action, callbacks, modifier, nc, AnchoredGroupPath.updateChangedFlags(changed or 1))
                return Unit
            }
            else -> {
                NovaQuickMenuHeaderButton(action, callbacks, modifier, nc, AnchoredGroupPath.updateChangedFlags(changed or 1))
                return Unit
            }
        }
    }
}

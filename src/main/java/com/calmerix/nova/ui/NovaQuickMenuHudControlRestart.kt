/*
 * Calls one HUD control composable with the received ComposerImpl. It passes the stored page
 * scope, state and callbacks, plus the NovaHudPreviewFocus type whose update the focus callbacks
 * call. Kind 0 draws the HUD opacity control, 1 the overlay rows, and any other value the HUD
 * position control.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** Recompose restart for the HUD controls; [kind] selects the body. */
class NovaQuickMenuHudControlRestart(
    val scope: NovaPageScopeImpl,
    val state: State<*>,
    val callbacks: NovaQuickMenuCallbacks,
    val focus: NovaHudPreviewFocus,
    changed: Int,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (kind) {
            0 -> {
                val composerImpl = obj as ComposerImpl
                // Each branch passes updateChangedFlags(1) rather than a stored changed value, and
                // ignores the second argument. The first argument must be a ComposerImpl.
                val i = AnchoredGroupPath.updateChangedFlags(1)
                NovaQuickMenuHudOpacityControl(scope, state, callbacks, focus, composerImpl, i)
                return Unit
            }
            1 -> {
                val composerImpl = obj as ComposerImpl
                val i = AnchoredGroupPath.updateChangedFlags(1)
                NovaQuickMenuOverlayRows(scope, state, callbacks, focus, composerImpl, i)
                return Unit
            }
            else -> {
                val composerImpl = obj as ComposerImpl
                val i = AnchoredGroupPath.updateChangedFlags(1)
                NovaQuickMenuHudPositionControl(scope, state, callbacks, focus, composerImpl, i)
                return Unit
            }
        }
    }
}

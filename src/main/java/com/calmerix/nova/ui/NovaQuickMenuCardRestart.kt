/*
 * Calls one quick-menu section composable with the ComposerImpl it receives, passing the stored
 * page scope, state and callbacks. The second argument is ignored. Kind 0 draws the live tuning
 * row, 1 the menu opacity control, 2 the bitrate controls, 3 the stability card, and any other
 * value the diagnosis card.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** Recompose restart for the tuning, opacity, bitrate, stability and diagnosis sections; [kind] selects the body. */
class NovaQuickMenuCardRestart(
    val pageScope: NovaPageScopeImpl,
    val state: State<*>,
    val callbacks: NovaQuickMenuCallbacks,
    changed: Int,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val callbacks = this.callbacks
        val state = this.state
        val pageScope = this.pageScope
        // The cast runs before the kind switch, so a first argument that is not a ComposerImpl
        // throws for every kind.
        val composerImpl = obj as ComposerImpl
        when (kind) {
            0 -> {
                // Every section receives AnchoredGroupPath.updateChangedFlags(1) rather than a
                // value held by this object.
                NovaQuickMenuLiveTuningRow(pageScope, state, callbacks, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            1 -> {
                NovaQuickMenuMenuOpacityControl(pageScope, state, callbacks, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            2 -> {
                NovaQuickMenuBitrateControls(pageScope, state, callbacks, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            3 -> {
                NovaQuickMenuStabilityCard(pageScope, state, callbacks, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            else -> {
                NovaQuickMenuDiagnosisCard(pageScope, state, callbacks, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
        }
    }
}

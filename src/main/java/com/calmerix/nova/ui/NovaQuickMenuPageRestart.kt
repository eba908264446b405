/*
 * Calls one quick-menu page composable with the received ComposerImpl, passing the stored scope,
 * state, callbacks and a Function1 along unchanged. Kind 0 draws the info card, 1 the quick keys,
 * and any other value the menu rows. The second argument is ignored.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** Recompose restart for the info card, quick keys and rows; [kind] selects the body. */
class NovaQuickMenuPageRestart(
    val scope: NovaPageScopeImpl,
    val state: State<*>,
    val function: Function1<Any?, Any?>,
    val callbacks: NovaQuickMenuCallbacks,
    changed: Int,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (kind) {
            0 -> {
                val composerImpl = obj as ComposerImpl
                // All three bodies pass the same constant 385 through updateChangedFlags, so kind
                // changes only which composable runs.
                val i = AnchoredGroupPath.updateChangedFlags(385)
                NovaQuickMenuInfoCard(scope, state, function, callbacks, composerImpl, i)
                return Unit
            }
            1 -> {
                val composerImpl = obj as ComposerImpl
                val i = AnchoredGroupPath.updateChangedFlags(385)
                NovaQuickKeys(scope, state, function, callbacks, composerImpl, i)
                return Unit
            }
            else -> {
                val composerImpl = obj as ComposerImpl
                val i = AnchoredGroupPath.updateChangedFlags(385)
                NovaQuickMenuRows(scope, state, function, callbacks, composerImpl, i)
                return Unit
            }
        }
    }
}

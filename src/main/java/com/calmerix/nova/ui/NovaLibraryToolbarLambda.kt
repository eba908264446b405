/*
 * Holds two flags and a callback and, when composed, forwards them to the toolbar options action
 * composable.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer

/** Toolbar options action content; `(Composer,Int)->Unit`. */
class NovaLibraryToolbarLambda(
    val contentImpl: Boolean,
    val nightMapImpl: Boolean,
    val key: Function0<Unit>,
    changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The caller's changed value is ignored in favour of fixed flags.
        NovaSpaceUiState.NovaLibraryToolbarOptionsAction(
            contentImpl,
            nightMapImpl,
            key,
            composer,
            AnchoredGroupPath.updateChangedFlags(49),
        )
    }
}

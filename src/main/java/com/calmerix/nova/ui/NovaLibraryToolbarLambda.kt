package com.calmerix.nova.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Toolbar options action content; `(Composer,Int)->Unit`. */
class NovaLibraryToolbarLambda(
    val contentImpl: Boolean,
    val nightMapImpl: Boolean,
    val key: Function0<Unit>,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The incoming changed value is ignored, and the constructor's changed value is never stored;
     * fixed flags are supplied here.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        NovaSpaceUiState.NovaLibraryToolbarOptionsAction(
            contentImpl,
            nightMapImpl,
            key,
            composer,
            AnchoredGroupPath.updateChangedFlags(49),
        )
    }
}

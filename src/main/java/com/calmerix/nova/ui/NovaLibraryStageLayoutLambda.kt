package com.calmerix.nova.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import kotlin.math.MathKt

/** Landscape stage shell (kind 0) or simple layout content; `(Composer,Int)->Unit`. */
class NovaLibraryStageLayoutLambda(
    val modifier: Modifier,
    val content: ComposableLambdaImpl,
    iconRes: Int,
    val kind: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * The incoming changed value is not passed on; each branch hands its own fixed flags to
     * updateChangedFlags instead.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Any kind other than 0 renders SimpleLayout, so an unknown kind still lays out content.
        when (kind) {
            0 -> NovaSpaceUiState.NovaLibraryLandscapeStageShell(modifier, content, composer, AnchoredGroupPath.updateChangedFlags(439))
            else -> MathKt.SimpleLayout(modifier, content, composer, AnchoredGroupPath.updateChangedFlags(49))
        }
    }
}

/*
 * Places the given content inside either the landscape stage shell (kind 0) or SimpleLayout,
 * passing through the modifier and the content.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.ui.Modifier

/** Landscape stage shell (kind 0) or simple layout content; `(Composer,Int)->Unit`. */
class NovaLibraryStageLayoutLambda(
    val modifier: Modifier,
    val content: ComposableLambda,
    iconRes: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Both kinds pass the same modifier and content; only the target composable and
            // changed flags differ.
            0 -> NovaSpaceUiState.NovaLibraryLandscapeStageShell(modifier, content, composer, AnchoredGroupPath.updateChangedFlags(439))
            else -> SimpleLayout(modifier, content, composer, AnchoredGroupPath.updateChangedFlags(49))
        }
    }
}

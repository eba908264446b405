/*
 * Holds a game and its stage display options and, when composed, forwards them to the stage
 * identity composable.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** Stage identity content; `(Composer,Int)->Unit`. */
class NovaLibraryIdentityLambda(
    val game: PolarisGame,
    val recentStrip: Boolean,
    val index: Boolean,
    val displayCount: Function3<*, *, *, *>,
    val isSelected: Int,
    val portraitArt: Modifier,
    flag: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Passes freshly computed changed flags instead of the caller's changed value.
        NovaSpaceUiState.NovaLibraryStageIdentity(
            game, recentStrip, index, displayCount, isSelected, portraitArt,
            composer, AnchoredGroupPath.updateChangedFlags(1),
        )
    }
}

/*
 * Draws the artwork comparison and, when the current kinds include a logo, the logo transform
 * controls under it. The comparison height depends on the layout: compact mode sizes it from the
 * viewport width and whether a selection exists, and other layouts use a fixed height.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class NovaArtworkStudioLambda18(
    val state: NovaArtworkStudioState,
    val onSelect: Function1<*, *>,
    val onStart: Function2<*, *, *>,
    val onEnd: Function2<*, *, *>,
    val compact: Boolean,
    val viewportWidth: Dp,
    val onTransform: Function3<*, *, *, *>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // Compact mode drops the gap between the comparison panes.
            val comparisonGap = if (compact) 0.dp else 10.dp
            val comparisonHeight = if (compact) {
                var height = 156.dp
                // Clearing a match counts as a selection, so the width is split into two columns
                // then too.
                val hasSelection = state.clearingMatch || !state.selections.isEmpty()
                // Fit one or two columns into the known viewport width.
                if (viewportWidth != Dp.Unspecified && viewportWidth > 0.dp) {
                    val columns = if (hasSelection) 2 else 1
                    // Leaves 68 dp of the width for other content and splits the rest; for
                    // example, 400 dp with a selection gives (400−68)/2 = 166 dp, without one 332
                    // dp is clamped to 240 dp, and 150 dp with two columns is raised to 132 dp.
                    height = ((viewportWidth - 68.dp) / columns).coerceIn(132.dp, 240.dp)
                }
                height
            } else {
                156.dp
            }
            NovaHaptics.NovaArtworkStudioComparison(
                state, onSelect, onStart, onEnd, comparisonGap, comparisonHeight, composer, 0
            )
            // The else branch emits an empty group so the group structure is the same with or
            // without the logo controls.
            if (state.currentKinds.contains("logo")) {
                composer.startReplaceGroup(-1904947488)
                NovaHaptics.NovaArtworkLogoTransformControls(state, onTransform, composer, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1904851388)
                composer.endReplaceGroup()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

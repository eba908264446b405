/*
 * Lays out the library as a fixed-column poster grid sized to the space it is given. The class
 * only holds its inputs; Content, run inside a BoxWithConstraints, reads maxWidth and maxHeight,
 * picks a column count and an exact 2:3 poster size, then builds a LazyVerticalGrid whose focus
 * scrolling uses that choice. Scroll position is restored through the model, and each filtered
 * game becomes a poster card wired to the open and play callbacks.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
/** Computes the centered poster grid viewport and fills it with Nova library cards. */
internal class NovaLibraryGridBox(
    private val mode: NovaLibraryLayoutMode,
    private val windowClass: NovaLibraryWindowClass,
    private val model: NovaLibraryUiModel,
    private val filter: String,
    private val hasBottomBar: Boolean,
    private val activity: NovaLibraryActivity,
    private val client: PolarisApiClient,
    private val onOpenDetail: (PolarisGame) -> Unit,
    private val onPlay: (PolarisGame) -> Unit
) {
    /**
     * Must be called inside BoxWithConstraints, since maxWidth and maxHeight come from that scope;
     * the sizing search reruns on each recomposition and tries at most four column counts.
     */
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // Side padding that, together with the poster focus gutter, keeps about 10dp at the screen edge.
        val sideGutterDp = (10 - NovaSkyQuiet.posterPresentationSpec(mode).focusGutterDp).coerceAtLeast(0)
        // Sizes are truncated to whole dp and floored at 1, so a zero-sized box still gives a
        // positive width to divide.
        val availableWidthDp = (maxWidth.value.toInt() - sideGutterDp * 2).coerceAtLeast(1)
        val availableHeightDp = maxHeight.value.toInt().coerceAtLeast(1)
        val focusGutterDp = NovaSkyQuiet.posterPresentationSpec(mode).focusGutterDp
        val baseColumns = NovaSkyQuiet.baseGridColumns(mode, windowClass)
        // Compact mode only accepts a layout that shows at least two full rows; other modes accept
        // one.
        val minRows = if (mode == NovaLibraryLayoutMode.COMPACT) 2 else 1
        val maxColumns = baseColumns + 3
        // Tries up to three extra columns and keeps the first exact 2:3 layout that shows enough rows with spare height.
        val spec = run {
            // firstSpec keeps the base column count's layout, and tightSpec keeps the first layout
            // with enough rows but under 16dp of spare height.
            var firstSpec: NovaLibraryGridViewportSpec? = null
            var tightSpec: NovaLibraryGridViewportSpec? = null
            for (columns in baseColumns..maxColumns) {
                // Splits the width into columns with 6dp gaps, then takes the focus gutter off
                // both sides; with 388dp, 3 columns and a gutter of 4: (388 - 12) / 3 - 8 = 117.
                val posterWidthDp = (availableWidthDp - (columns - 1) * 6) / columns - focusGutterDp * 2
                // More columns only make posters narrower, so the search stops at the first width
                // under 72dp.
                if (posterWidthDp < 72) break
                require(posterWidthDp >= 2) { "Poster width must be at least 2dp" }
                // Integer halving forces an even width, so the height is exactly 1.5 times it: 117
                // gives a unit of 58 and a 116 x 174 poster.
                val ratioUnit = posterWidthDp / 2L
                require(ratioUnit <= 715827882L) { "Poster width exceeds the exact 2:3 integer range" }
                val widthDp = (ratioUnit * 2L).toInt()
                val heightDp = (ratioUnit * 3L).toInt()
                // Room for the focused poster's rise is taken off the height before rows are
                // counted.
                val focusRiseDp = NovaSkyQuiet.posterFocusRiseDp(mode, heightDp)
                val usableHeightDp = (availableHeightDp - focusRiseDp).coerceAtLeast(0)
                val rowPitchDp = heightDp + 6
                // n rows need n pitches minus one trailing 6dp gap, hence the +6; a usable height
                // of 690 with pitch 180 gives 696 / 180 = 3 rows.
                val rows = if (rowPitchDp <= 0) 0 else ((usableHeightDp + 6) / rowPitchDp).coerceAtLeast(0)
                // Height left over after those rows; in the example 690 - (540 - 6) = 156dp.
                val spareDp = (usableHeightDp - (rows * rowPitchDp - 6)).coerceAtLeast(0)
                val candidate = NovaLibraryGridViewportSpec(
                    columns, widthDp, heightDp, rowPitchDp, rows, spareDp, focusRiseDp
                )
                if (firstSpec == null) firstSpec = candidate
                if (rows >= minRows) {
                    // Candidates run from fewest columns up, so the first one with enough rows and
                    // at least 16dp spare wins at once.
                    if (spareDp >= 16) return@run candidate
                    if (tightSpec == null) tightSpec = candidate
                }
            }
            // Otherwise prefer the first layout with enough rows, then the base column layout; the
            // fixed 72 x 108 layout only applies when even the base column count gives posters
            // under 72dp, with zero rows and all usable height as spare.
            tightSpec ?: firstSpec ?: NovaLibraryGridViewportSpec(
                baseColumns, 72, 108, 114, 0,
                (availableHeightDp - NovaSkyQuiet.posterFocusRiseDp(mode, 108)).coerceAtLeast(0),
                NovaSkyQuiet.posterFocusRiseDp(mode, 108)
            )
        }
        val topInsetPx = with(LocalDensity.current) { spec.topInsetDp.dp.toPx() }
        // Rebuilt only when the pixel inset changes, and provided below as the BringIntoViewSpec
        // so focus-driven scrolling in the grid uses it.
        val focusScrollSpec = remember(topInsetPx) { NovaGridFocusRiseScrollSpec(topInsetPx) }
        val gridState = rememberLazyGridState()
        // Restores the scroll position on first composition and whenever mode or column count
        // changes; a filter change alone does not rerun it, though the current filter is passed.
        LaunchedEffect(mode, spec.columns) {
            model.restoreGridPosition(gridState, spec, filter)
        }
        CompositionLocalProvider(LocalBringIntoViewSpec provides focusScrollSpec) {
            // The side padding and the 6dp spacings here must match sideGutterDp and the gaps
            // assumed in the width calculation above, or posters will no longer fit the columns
            // they were sized for.
            LazyVerticalGrid(
                columns = GridCells.Fixed(spec.columns),
                state = gridState,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent { drawContent() },
                contentPadding = PaddingValues(
                    start = sideGutterDp.dp,
                    top = spec.topInsetDp.dp,
                    end = sideGutterDp.dp,
                    bottom = if (hasBottomBar) 44.dp else 10.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.Top)
            ) {
                // Keyed by game id so cards keep their state when the filtered list changes;
                // Compose requires these keys to be unique, so duplicate ids would fail, and the
                // single content type lets any card reuse another's composition.
                items(
                    model.filteredGames,
                    key = { game -> game.id },
                    contentType = { "poster" }
                ) { game ->
                    NovaLibraryPosterCard(
                        activity = activity,
                        filter = filter,
                        model = model,
                        game = game,
                        mode = mode,
                        client = client,
                        onOpenDetail = onOpenDetail,
                        onPlay = onPlay
                    )
                }
            }
        }
    }
}

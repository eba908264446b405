/*
 * Sizes the bring-into-view behaviour of a panel's rows and fades the edges of a scrolling list.
 * NovaRowContextScrolling measures the row stride and label block in pixels, wraps them with a
 * remembered NovaRowTracker in a NovaContextBringIntoViewSpec, and exposes both to its content
 * through composition locals. novaScrollEdgeFade masks the list's top and bottom bands and adds a
 * NovaScrollRestElement for the same state.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaFormFactor
import com.calmerix.nova.ui.compose.NovaFormFactor
import com.calmerix.nova.ui.compose.novaControlDimension

/** Row tracker shared by rows inside [NovaRowContextScrolling]. */
val LocalNovaRowTracker = staticCompositionLocalOf<NovaRowTracker?> { null }

/**
 * Provides a bring-into-view spec sized from the panel's row height, row gap and section label
 * height, together with the [NovaRowTracker] it uses, to [content].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NovaRowContextScrolling(content: @Composable () -> Unit) {
    val formFactor = LocalNovaFormFactor.current
    val density = LocalDensity.current
    val panelType = novaPanelType
    val rowGapPx = with(density) {
        novaControlDimension(
            if (LocalNovaPanelDensity.current == NovaPanelDensity.Compact) 4.dp else 6.dp
        ).toPx()
    }
    // Row height is 56 dp on television, 44 dp when compact and 52 dp otherwise, then scaled by
    // the font scale but never below 1: at fontScale 0.85 it is unchanged, at 1.3 it grows by 30
    // percent.
    val rowHeightPx = with(density) {
        val panelDensity = LocalNovaPanelDensity.current
        novaControlDimension(
            when {
                formFactor == NovaFormFactor.Television -> 56.dp
                panelDensity == NovaPanelDensity.Compact -> 44.dp
                else -> 52.dp
            }
        ).toPx() * fontScale.coerceAtLeast(1f)
    }
    val rowStridePx = rowHeightPx + rowGapPx
    // A label line counts as 1.5 times its font size; a 14 sp label at density 2 and font scale 1
    // gives 28 px × 1.5 = 42 px, and the next line adds 12 dp (24 px) for 66 px.
    val labelHeightPx = with(density) { panelType.sectionLabel.fontSize.toPx() } * 1.5f
    val labelBlockPx = with(density) { 12.dp.toPx() } + labelHeightPx
    val edgePaddingPx = with(density) { 24.dp.toPx() }
    // Remembered without keys, the tracker stays the same instance across recompositions, while
    // the spec is rebuilt whenever a size changes and keeps pointing at that tracker.
    val tracker = remember { NovaRowTracker() }
    val spec = remember(rowStridePx, labelBlockPx, rowGapPx, tracker, edgePaddingPx) {
        NovaContextBringIntoViewSpec(rowStridePx, labelBlockPx, rowGapPx, tracker, edgePaddingPx)
    }
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides spec,
        LocalNovaRowTracker provides tracker,
        content = content,
    )
}

/**
 * Fades the scrollable edges over a 24 dp band while [state] can scroll that way, and lets the
 * scroll come to rest on the band.
 */
fun Modifier.novaScrollEdgeFade(state: ScrollableState): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            // Content is drawn first so the DstIn rectangles below scale its alpha; the offscreen
            // layer keeps that masking to this content instead of what lies behind it.
            drawContent()
            val band = 24.dp.toPx()
            // The top band runs from transparent at the edge to opaque at 24 dp, fading content
            // toward the top only while earlier items remain.
            if (state.canScrollBackward) drawRect(Brush.verticalGradient(listOf(Color.Transparent, Color.Black), 0f, band), size = size.copy(height = band), blendMode = BlendMode.DstIn)
            if (state.canScrollForward) drawRect(Brush.verticalGradient(listOf(Color.Black, Color.Transparent), size.height - band, size.height),
                topLeft = androidx.compose.ui.geometry.Offset(0f, size.height - band), size = size.copy(height = band), blendMode = BlendMode.DstIn)
        }
        .then(NovaScrollRestElement(state))

/** [NovaRowContextScrolling] in the form the first commit calls it, with the composer passed by hand (NovaPlaySetupLambda35). */
@JvmName("NovaRowContextScrollingCalled")
fun NovaRowContextScrolling(content: Function2<androidx.compose.runtime.Composer, Int, *>, composer: androidx.compose.runtime.Composer, changed: Int) =
    androidx.compose.runtime.r8.runComposable(composer) { NovaRowContextScrolling { content(androidx.compose.runtime.currentComposer, 0) } }

/*
 * Renders the library hero card: a focusable, clickable rounded box with a gradient fill, the game
 * artwork layered behind at the left, and a row holding the text column and the hero actions. The
 * width from the enclosing BoxWithConstraints picks a narrow or a wide layout, which changes the
 * minimum height, the artwork sizing and where the actions sit. Focus lives in the shared
 * focusedState, which the modifier chain writes from onFocusChanged and reads for the glow, border
 * and gradient tint. A click runs primaryAction when present and otherwise fallbackAction.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.LocalNovaMenuOpacityScale
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces
import com.calmerix.nova.ui.compose.novaFocusableGlow
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

import java.util.Locale

/** Hero card content laid out inside BoxWithConstraints; narrow widths stack the actions under the text. */
private class NovaLibraryHeroContent(
    private val minHeight: Float,
    private val surfaces: NovaLibrarySurfaces,
    private val colors: NovaComposeColors,
    private val primaryAction: (() -> Unit)?,
    private val fallbackAction: () -> Unit,
    private val focusedState: androidx.compose.runtime.MutableState<Boolean>,
    private val game: PolarisGame,
    private val client: PolarisApiClient,
    private val heroState: NovaLibraryHeroState,
    private val compact: Boolean,
    private val splitConfirmState: NovaSplitConfirmState,
    private val onAction: () -> Unit,
) {

    /**
     * The constraints scope is passed in explicitly, and its maxWidth drives every layout choice
     * below.
     */
    @Composable
    operator fun invoke(BoxWithConstraints: BoxWithConstraintsScope) {
        // maxWidth is in dp and is Float.POSITIVE_INFINITY when the parent leaves the width
        // unbounded.
        val maxWidthDp = BoxWithConstraints.maxWidth.value
        // The fixed amounts add up to 284 dp, so the card is narrow when the bounded width is
        // under 484 dp. For example, 484 leaves exactly 200 and stays wide, while 483 leaves 199
        // and turns narrow. An unbounded width is never narrow.
        val heroNarrow =
            maxWidthDp != Float.POSITIVE_INFINITY &&
                !(maxWidthDp - 16f - 58f - 12f - 198f >= 200f)
        // Narrow cards get a raised floor on minimum height: minHeight 80 becomes 97.63, while 120
        // stays 120.
        val cardMinHeight = if (heroNarrow) maxOf(minHeight, 97.62963f) else minHeight
        // clip comes before background so the gradient follows the rounded corners. onFocusChanged
        // sits before focusable so it observes that focusable's state. Its write to focusedState
        // recomposes the glow, the 3 dp focus-ring border and the stronger accent stop. The first
        // two gradient alphas are scaled by LocalNovaMenuOpacityScale.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = cardMinHeight.dp)
                    .novaFocusableGlow(focused = focusedState.value, cornerRadius = 8f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                surfaces.tile.copy(alpha = 0.98f * LocalNovaMenuOpacityScale.current),
                                surfaces.tile.copy(alpha = 0.82f * LocalNovaMenuOpacityScale.current),
                                colors.accent.copy(alpha = if (focusedState.value) 0.22f else 0.12f),
                            ),
                        ),
                    )
                    .border(
                        if (focusedState.value) 3.dp else 1.dp,
                        if (focusedState.value) surfaces.focusRing else surfaces.tileBorder,
                        RoundedCornerShape(8.dp),
                    )
                    .onFocusChanged { focusState: FocusState ->
                        focusedState.value = focusState.isFocused
                    }
                    .combinedClickable(
                        onClick = primaryAction ?: fallbackAction,
                    )
                    .focusable()
                    .testTag("nova-library-hero"),
        ) {
            // matchParentSize keeps the artwork layer from adding to the card's measured size.
            // Narrow cards give the artwork a width-to-height ratio of 0.7105263 (about 71 dp wide
            // for 100 dp of height), while wide cards stretch it to full height.
            Box(modifier = Modifier.matchParentSize().padding(8.dp)) {
                NovaSpaceUiState.NovaLibraryHeroArtwork(
                    game = game,
                    client = client,
                    fallbackTitle = heroState.artworkFallbackTitle,
                    fallbackSubtitle = heroState.artworkFallbackSubtitle,
                    modifier =
                        Modifier
                            .then(if (heroNarrow) Modifier.aspectRatio(0.7105263f) else Modifier.fillMaxHeight()),
                )
            }
            // The 72 dp start padding keeps the row's content clear of the left area, where the
            // artwork layer is drawn underneath.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxWidth()
                        .padding(start = 72.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement =
                    Arrangement.spacedBy(
                        6.dp,
                        Alignment.Start,
                    ),
            ) {
                // In a compact wide card the actions take the whole row through their own weight,
                // so no column is placed.
                if (compact && !heroNarrow) {
                    // Compact wide layout shows no text column.
                } else {
                    // With fill = heroNarrow, a narrow column always takes all remaining width,
                    // while a wide column may be narrower than the space left beside the actions.
                    Column(
                        modifier = Modifier.weight(1f, heroNarrow),
                        verticalArrangement =
                            Arrangement.spacedBy(
                                1.dp,
                                Alignment.Top,
                            ),
                    ) {
                    // Compact cards skip the eyebrow, title and supporting line. In a narrow
                    // compact card the column then holds only the actions.
                    if (!compact) {
                        // A failed end status changes three things at once: the eyebrow keeps its
                        // original casing, uses the warning color, and becomes a polite live
                        // region, so accessibility services announce its text when it changes. It
                        // also carries a test tag.
                        val endFailed = heroState.endStatus is NovaLibraryEndStatus.Failed
                        Text(
                            text =
                                if (endFailed) {
                                    heroState.eyebrow
                                } else {
                                    // Locale.ROOT keeps uppercasing independent of the device
                                    // locale, so it does not vary with language-specific casing
                                    // rules.
                                    heroState.eyebrow.uppercase(Locale.ROOT)
                                },
                            color =
                                if (endFailed) {
                                    colors.warning
                                } else {
                                    colors.accent
                                },
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 11.sp,
                            modifier =
                                if (endFailed) {
                                    Modifier.semantics { liveRegion = LiveRegionMode.Polite }.testTag("nova-library-end-failed")
                                } else {
                                    Modifier
                                },
                        )
                        Text(
                            text = heroState.title,
                            color = colors.textPrimary,
                            fontSize = 20.sp,
                            lineHeight = 22.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // A blank supporting line is left out entirely, so spacedBy adds no empty
                        // gap under the title.
                        if (heroState.supportingLine.isNotBlank()) {
                            Text(
                                text = heroState.supportingLine,
                                color = colors.textSecondary.copy(alpha = 0.9f),
                                fontSize = 10.sp,
                                lineHeight = 12.sp,
                            )
                        }
                    }
                    // Narrow cards stack the actions inside the column under the text, at full
                    // column width.
                    if (heroNarrow) {
                        NovaSpaceUiState.NovaLibraryHeroActions(
                            state = heroState,
                            compact = compact,
                            splitConfirmState = splitConfirmState,
                            fallbackAction = fallbackAction,
                            onAction = onAction,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = 2.dp),
                        )
                    }
                    }
                }
                // Wide cards place the actions as a sibling of the column in the row.
                if (!heroNarrow) {
                    NovaSpaceUiState.NovaLibraryHeroActions(
                        state = heroState,
                        compact = compact,
                        splitConfirmState = splitConfirmState,
                        fallbackAction = fallbackAction,
                        onAction = onAction,
                        modifier =
                            if (compact) {
                                // Compact wide cards have no column, so a fill weight lets the
                                // actions take the rest of the row.
                                Modifier.weight(1f, fill = true)
                            } else {
                                // The actions are sized to their maximum intrinsic width, bounded
                                // to 96–198 dp: an intrinsic 250 dp becomes 198, and 60 dp becomes
                                // 96.
                                Modifier.widthIn(min = 96.dp, max = 198.dp).width(IntrinsicSize.Max)
                            },
                    )
                }
            }
        }
    }
}

/*
 * Lays out the stage view of a game library: a large poster on the left and, beside it, an
 * identity block stacked over a horizontal rail of smaller posters, with a position label at the
 * bottom-left. All sizes are computed in whole dp from the constraint box and the font scale
 * before anything is composed. The identity block, the 16 dp gap and the rail together add up to
 * the big poster's height. The big poster's box is the only focus target: its focus changes write
 * selectedState, and its Left/Right keys pick neighbours from games by selectedIndex. Rail cards
 * send clicks back through onFocusChange and the same focusRequester.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.novaClickable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Must run inside a BoxWithConstraints, because maxWidth and maxHeight drive every size and the
 * position label aligns to that box.
 */
@Composable
internal fun BoxWithConstraintsScope.NovaLibraryStageLayout(
    hasHeader: Boolean,
    density: Density,
    positionLabel: String,
    focusRequester: FocusRequester,
    press: NovaStagePress,
    onFocusChange: (PolarisGame) -> Unit,
    game: PolarisGame,
    hapticFeedback: HapticFeedback,
    onClick: (PolarisGame) -> Unit,
    stageState: MutableState<*>,
    scope: CoroutineScope,
    listState: LazyListState,
    games: List<PolarisGame>,
    selectedIndex: Int,
    selectedState: MutableState<Boolean>,
    selectedGameId: String?,
    apiClient: PolarisApiClient?,
    posterSlot: (@Composable () -> Unit)?,
    showSubtitle: Boolean,
    identityContent: (@Composable (PolarisGame) -> Unit)?,
    railGames: List<PolarisGame>,
) {
    // Space reserved above the rail posters for two caption lines, in dp.
    val headerHeight =
        if (hasHeader) {
            // Line heights are taken in pixels so the density's font scale applies, then the total
            // is converted back to dp and rounded up. At density 2 and font scale 1.0, 17 sp is 34
            // px, so 34 × 2 + 12 + 2 = 82 px, which is 41 dp.
            with(density) {
                val compactLineHeight = 12.sp.toPx()
                val lineHeight = 17.sp.toPx()
                ceil(
                    ((ceil(if (fontScale > 1.05f) compactLineHeight * 1.4166666f else lineHeight)).toInt() * 2 + 6.dp.roundToPx() + 2) / this.density
                ).toInt()
            }
        } else {
            0
        }
    // Row width plus one 20 dp gap, counted in whole dp.
    val railWidthPx = ((maxWidth + 20.dp) / 1.dp).roundToInt()
    val availableHeight = (maxHeight / 1.dp).roundToInt()
    val fontScale = density.fontScale
    // Keeps a strip free for the bottom position label, at least 18 dp and growing with font
    // scale, so the poster area leaves room for it.
    val subtitleHeight = max(18, ceil((14.0f * fontScale)).toInt())
    val contentHeight = availableHeight - subtitleHeight
    // The poster is built on a 2:3 unit taken from the smaller of two limits: a third of the
    // remaining height, or 30% of the row width halved. The clamps keep the unit at 1 or more. For
    // a 960 × 540 dp box at font scale 1, height gives 522 / 3 = 174 and width gives 294 / 2 =
    // 147, so the poster is 294 × 441 dp.
    val posterMaxHeight = (if (contentHeight < 3) 3 else contentHeight) / 3
    val posterMaxWidth = (railWidthPx * 0.3f).toInt().let { if (it < 2) 2 else it } / 2
    val railPosterWidth = min(posterMaxHeight, posterMaxWidth)
    val posterWidth = railPosterWidth * 2
    val posterHeight = railPosterWidth * 3
    // identityHeight only limits how much of the poster height the rail may use; the identity
    // block itself receives whatever the rail leaves. The safety height starts at 128 dp and adds
    // 64 dp per unit of font scale above 1.
    val identitySafetyHeight =
        (max(fontScale - 1.0f, 0.0f) * 64.0f + 128.0f).toInt()
    val identityMinHeight = ceil(47.0f * fontScale + 8.0f).toInt()
    // Room under the poster after a fixed 148 dp and the header, clamped at zero. In the example
    // this is 441 − 148 − 41 = 252.
    val availableIdentityHeight =
        ({
            val v = posterHeight - 148 - headerHeight
            if (v < 0) 0 else v
        })()
    // With enough room, the safety height applies, capped by that room (128 in the example). A
    // large font with a header falls back to the minimum height. Otherwise the full safety height
    // is used, even when this drives the rail budget below zero, which is then clamped.
    val identityHeight =
        if (availableIdentityHeight >= identityMinHeight) {
            min(identitySafetyHeight, availableIdentityHeight)
        } else if (headerHeight > 0 && fontScale >= 1.5f) {
            min(identitySafetyHeight, identityMinHeight)
        } else {
            identitySafetyHeight
        }
    // The preferred rail height is 51% of the box height, held between 132 and 240 dp. It is then
    // capped by what the poster height leaves after identity, the 16 dp column gap and the header.
    // In the example, 275 clamps to 240 and the budget is 441 − 128 − 16 − 41 = 256, so the unit
    // is 80 and rail posters are 160 × 240 dp.
    val preferredRailHeight = (availableHeight * 0.51f).toInt().coerceIn(132, 240)
    val railHeightBudget = posterHeight - identityHeight - 16 - headerHeight
    val railPosterMaxHeight =
        ({
            val v = railHeightBudget
            if (v < 0) 0 else v
        })()
    // Rail posters keep the 2:3 portrait ratio.
    val landscapePosterUnit = min(preferredRailHeight, railPosterMaxHeight) / 3
    val landscapePosterWidth = landscapePosterUnit * 2
    val landscapePosterHeight = landscapePosterUnit * 3
    // The identity block takes the remainder, so identity + 16 + rail poster + header equals
    // posterHeight. In the example this is 441 − 240 − 16 − 41 = 144.
    val identityBudget = posterHeight - landscapePosterHeight - 16 - headerHeight
    val identityModuleHeight = if (identityBudget < 0) 0 else identityBudget
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(posterHeight.dp)
                .testTag("nova-stage-poster-area"),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // This box is the stage's focus target; the card inside is made non-focusable so focus
        // lands here instead.
        Box(
            modifier =
                Modifier
                    .width(posterWidth.dp)
                    .height(posterHeight.dp)
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        selectedState.value = focusState.isFocused
                        // selectedState mirrors focus and feeds the card's focused flag, while
                        // onFocusChange fires only when focus is gained.
                        if (focusState.isFocused) {
                            onFocusChange(game)
                        }
                    }.onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) {
                            false
                        } else {
                            when (event.key) {
                                Key.DirectionLeft, Key.DirectionRight -> {
                                    // Neighbours come from games at selectedIndex ± 1, not from
                                    // railGames. The key is consumed only when that neighbour
                                    // exists, so at either end it passes on to normal focus
                                    // search.
                                    val targetIndex = if (event.key == Key.DirectionRight) selectedIndex + 1 else selectedIndex - 1
                                    val target = games.getOrNull(targetIndex)
                                    if (target != null) {
                                        hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                        onFocusChange(target)
                                        // Each move resets the rail to its first item.
                                        scope.launch { listState.scrollToItem(0) }
                                    }
                                    target != null
                                }
                                else -> false
                            }
                        }
                    }.novaClickable(
                        role = Role.Button,
                        onClick = {
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            onClick(game)
                        },
                    ).testTag("nova-stage-selected-focus"),
        ) {
            // The selected flag compares ids with selectedGameId, independently of focus.
            NovaLibraryPosterCard(
                game = game,
                mode = NovaLibraryLayoutMode.STAGE,
                apiClient = apiClient,
                containerFocused = false,
                modifier =
                    Modifier
                        .fillMaxSize()
                        .focusProperties { canFocus = false },
                extraContent = posterSlot,
                focused = selectedState.value,
                selected = game.id == selectedGameId,
                onClick = { onClick(game) },
            )
        }
        // Fills the width left after the poster and the 20 dp gap. Its 16 dp spacing is the gap
        // subtracted in the rail and identity budgets.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxHeight(),
        ) {
            val selectedGame = game.id == selectedGameId
            // Receives identityModuleHeight both as its modifier height and as an argument, so its
            // content can adapt to the same size.
            NovaLibraryStageIdentity(
                game,
                showSubtitle,
                selectedGame,
                identityContent,
                identityModuleHeight,
                Modifier
                    .fillMaxWidth()
                    .height(identityModuleHeight.dp),
            )
            // The rail is left out when the size unit rounds down to zero.
            if (landscapePosterHeight >= 3) {
                // Read inside the draw phase, so the fade follows the scroll position.
                val railScrolled = { listState.canScrollBackward }
                // Its height adds headerHeight to the poster height, giving the caption space
                // above the posters, and Bottom alignment keeps the posters on the lower edge.
                LazyRow(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height((landscapePosterHeight + headerHeight).dp)
                            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                            .drawWithContent {
                                // Content is drawn first so the DstIn gradient can mask it. The
                                // offscreen layer set above confines that mask to the rail's own
                                // pixels rather than whatever lies behind.
                                drawContent()
                                // Fades the leading edge once the rail has been scrolled.
                                if (railScrolled()) {
                                    drawRect(
                                        brush = Brush.horizontalGradient(0f to Color.Transparent, 0.1f to Color.Black),
                                        blendMode = BlendMode.DstIn,
                                    )
                                }
                            }.testTag("nova-stage-landscape-rail"),
                    state = listState,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // Rail cards reuse the stage poster's posterSlot and are keyed by position
                    // only.
                    items(railGames.size) { index ->
                        val railGame = railGames[index]
                        // Rail cards cannot take focus; a click reports the game through
                        // onFocusChange and moves focus back to the stage box.
                        NovaLibraryPosterCard(
                            game = railGame,
                            mode = NovaLibraryLayoutMode.STAGE,
                            apiClient = apiClient,
                            containerFocused = false,
                            modifier =
                                Modifier
                                    .width(landscapePosterWidth.dp)
                                    .height(landscapePosterHeight.dp)
                                    .focusProperties { canFocus = false },
                            extraContent = posterSlot,
                            focused = false,
                            selected = railGame.id == selectedGameId,
                            onClick = {
                                onFocusChange(railGame)
                                focusRequester.requestFocus()
                            },
                        )
                    }
                }
            }
        }
    }
    // Aligned to the bottom-left of the constraint box, in the strip that subtitleHeight keeps
    // clear of the poster area.
    Text(
        text = positionLabel,
        modifier =
            Modifier
                .align(Alignment.BottomStart)
                .testTag("nova-stage-position"),
        color = LocalNovaComposeColors.current.textSecondary,
        fontSize = 11.sp,
        lineHeight = 14.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

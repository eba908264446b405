/*
 * Draws a game's detail overview inside a BoxWithConstraints and picks a portrait or landscape
 * arrangement by comparing the maximum height with the maximum width. Children are stacked in a
 * fixed order, so each later one paints over the earlier ones: an optional artwork-coloured
 * ground, the cinematic backdrop, a poster when no backdrop target is given, a column with the
 * title, metadata, beat gauge, status, profile and launch-blocked lines and the actions, and then
 * a footer. Two pieces of state are shared with the caller. showState is read by the status line
 * and written back through the actions row. posterLoaded is set once the poster artwork has been
 * bound.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces
import com.calmerix.nova.ui.compose.NovaChromeFamily
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.utils.GameShortcutPinState

import java.util.Locale

/**
 * Takes every value and callback the overview needs through the constructor, so invoke only needs
 * the constraints scope. The class holds no state of its own; the only mutable values it touches
 * are the posterLoaded and showState holders passed in.
 */
internal class NovaGameDetailOverviewContent(
    private val colors: NovaComposeColors,
    private val game: PolarisGame,
    private val client: PolarisApiClient,
    private val backdropAction: ((String, Bitmap) -> Unit)?,
    private val target: NovaLibraryCinematicBackdropTarget?,
    private val topInset: Dp,
    private val horizontalInset: Dp,
    private val parallaxOffset: Dp,
    private val scrimAlpha: Float,
    private val artworkKey: String?,
    private val artworkColor: State<Color>,
    private val backdropColor: State<Color>,
    private val posterLoaded: MutableState<Boolean>,
    private val isWide: Boolean,
    private val spaceNoticeText: String,
    private val onPlayClick: (String) -> Unit,
    private val titleText: String,
    private val genreText: String?,
    private val platformText: String?,
    private val uiState: NovaGameDetailUiState,
    private val onBeatClick: (Boolean) -> Unit,
    private val activeSession: NovaLibraryActiveSessionUiState?,
    private val playFocusRequester: FocusRequester,
    private val connectionText: String?,
    private val optimizationState: NovaGameDetailOptimizationState,
    private val statusText: String,
    private val showProfileReview: Boolean,
    private val profileText: String?,
    private val profileSecondaryText: String?,
    private val launchBlockedText: String?,
    private val launchModeText: String,
    private val hasLaunchPlan: Boolean,
    private val actionFocusRequester: FocusRequester,
    private val onActionClick: () -> Unit,
    private val onFavoriteClick: () -> Unit,
    private val onShortcutClick: () -> Unit,
    private val footerText: String,
    private val isShortcutPinned: Boolean,
    private val shortcutPinState: GameShortcutPinState,
    private val confirmEndSession: Boolean,
    private val onEndSession: () -> Unit,
    private val onJoinSession: () -> Unit,
    private val onPlay: () -> Unit,
    private val splitState: NovaSplitConfirmState,
    private val splitText: String,
    private val splitConfirmState: NovaSplitConfirmState,
    private val splitFocusRequester: FocusRequester,
    private val onSplitConfirm: (Boolean) -> Unit,
    private val showState: MutableState<Boolean>,
) {
    // Declared as an operator so an instance can be called like a composable function. It must run
    // inside a BoxWithConstraintsScope because it reads maxWidth and maxHeight and uses Box
    // alignment.
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // Taller than wide: the backdrop sits on top and the details start below it.
            val isPortrait = maxHeight > maxWidth
            // The ground is drawn only when the artwork colour differs from the window colour;
            // otherwise the window background already matches. It is the first child, so
            // everything below paints over it.
            if (artworkColor.value != colors.window) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(artworkColor.value)
                        .testTag("nova-artwork-ground"),
                )
            }
            if (isPortrait) {
                // The colour is read into a local during composition, so the draw lambda below
                // uses that captured value.
                val groundColor = artworkColor.value
                NovaLibraryCinematicBackdrop(
                    game = game,
                    client = client,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .drawWithContent {
                            drawContent()
                            // The backdrop stays clear down to 60% of its height and then fades to
                            // the ground colour at its lower edge. For example, a 400dp-wide
                            // screen gives a 225dp-tall backdrop, and the fade starts at 135dp.
                            drawRect(Brush.verticalGradient(0.6f to Color.Transparent, 1f to groundColor))
                        },
                    alpha = 1f,
                    sunlightColor = backdropColor.value,
                    target = backdropAction,
                )
            } else {
                // No modifier is passed here, so the backdrop's size and placement come from its
                // own defaults.
                NovaLibraryCinematicBackdrop(
                    game = game,
                    client = client,
                    alpha = 1f,
                    sunlightColor = backdropColor.value,
                    target = backdropAction,
                )
            }
            // The poster is shown only when no cinematic backdrop target was supplied.
            if (target == null) {
                val posterShape = RoundedCornerShape(8.dp)
                // The safe-drawing inset padding is applied before the extra top and end padding,
                // so the poster clears system bars first. Its width is its height times 0.7105263,
                // for example about 106.6dp for a 150dp height. The clip comes before the
                // background so the placeholder fill takes the rounded corners.
                val posterModifier = Modifier
                    .align(if (isPortrait) Alignment.TopCenter else Alignment.TopEnd)
                    .windowInsetsPadding(WindowInsets.safeDrawing)
                    .padding(
                        top = if (isPortrait) 16.dp else topInset + 8.dp,
                        end = if (isPortrait) 0.dp else horizontalInset * 2,
                    )
                    .height(
                        if (isPortrait) {
                            // Portrait height is the width times 9/16 times 0.72, capped at 150dp.
                            // A 360dp width gives 145.8dp; a 400dp width gives 162dp, which is
                            // capped to 150dp.
                            minOf(maxWidth * (9f / 16f) * 0.72f, 150.dp)
                        } else {
                            // Landscape height is 46% of the available height, for example 368dp
                            // on an 800dp-tall screen.
                            maxHeight * 0.46f
                        },
                    )
                    .aspectRatio(0.7105263f)
                    .graphicsLayer { translationX = parallaxOffset.toPx() }
                    .clip(posterShape)
                    .background(LocalNovaLibrarySurfaces.current.mediaPlaceholder)
                    .border(1.dp, LocalNovaLibrarySurfaces.current.tileBorder, posterShape)
                    .testTag("nova-game-detail-poster-stand-in")
                Box(modifier = posterModifier) {
                    // AndroidView runs its factory only when it is first created. Keying it on the
                    // artwork presentation key recreates the view, and so binds the artwork again,
                    // whenever that key changes.
                    key(PolarisApiClient.artworkPresentationKey(game, "poster")) {
                        // The bind callback sets posterLoaded to true for a non-null bitmap and to
                        // false for null.
                        AndroidView(
                            factory = { context: Context ->
                                PolarisGameMedia.bindArtwork(context = context, client = client, game = game, kind = PolarisArtworkKind.Portrait) { artworkBitmap: Bitmap? -> posterLoaded.value = artworkBitmap != null }
                            },
                            modifier = Modifier
                                .fillMaxSize(),
                        )
                    }
                }
            }
            // The scrim is drawn before the content, so it darkens the area behind the column's
            // text and not the text itself. With an alpha of zero, no draw step is added at all.
            val scrimModifier = if (scrimAlpha > 0f) {
                Modifier.drawWithContent {
                    drawRect(Color.Black.copy(alpha = scrimAlpha))
                    drawContent()
                }
            } else {
                Modifier
            }
            // The poster moves sideways with the parallax offset, while this column moves
            // vertically by the same amount. In portrait the column starts 176dp from the top,
            // below the backdrop; in landscape it sits at the bottom.
            Column(
                modifier = Modifier
                    .align(if (isPortrait) Alignment.TopStart else Alignment.BottomStart)
                    .graphicsLayer { translationY = parallaxOffset.toPx() }
                    .then(scrimModifier)
                    .fillMaxWidth()
                    .then(if (isPortrait) Modifier.padding(top = 176.dp) else Modifier)
                    .windowInsetsPadding(WindowInsets.safeDrawing)
                    .padding(start = horizontalInset, end = horizontalInset, bottom = topInset),
            ) {
                NovaGameDetailTitle(game, isWide, spaceNoticeText, onPlayClick, titleText)
                val space = game.space
                // The space label is built only when the game belongs to a space.
                val spaceLabel = if (space == null) null else stringResource(R.string.nova_space_in_format, space.name)
                // Parts that are null or blank are dropped, and the rest are joined with a spaced
                // middle dot. Duplicates are kept, so a genreText equal to the first genre appears
                // twice. For example, a null space, "Action", a null platform and "RPG" give
                // "Action  ·  RPG". If every part is empty, the result is an empty string.
                var metaText = listOf(spaceLabel, genreText, platformText, game.genres.firstOrNull())
                    .filter { !it.isNullOrBlank() }
                    .joinToString("  \u00b7  ")
                // The text is uppercased only outside a space. Locale.ROOT keeps the result from
                // depending on the device language, for example the Turkish dotted i.
                if (space == null) {
                    metaText = metaText.uppercase(Locale.ROOT)
                }
                // The text passes through novaBreakAtDots before display and is cut with an
                // ellipsis after two lines.
                Text(
                    text = novaBreakAtDots(metaText),
                    modifier = Modifier.padding(top = 11.dp),
                    color = colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = NovaChromeFamily,
                        letterSpacing = 0.17.em,
                    ),
                )
                // A 330dp hairline that fades from full accent, through a dimmer accent and a
                // faint muted tone, to transparent at its right end.
                Box(
                    modifier = Modifier
                        .padding(top = 11.dp)
                        .width(330.dp)
                        .height(1.dp)
                        .background(
                            Brush.horizontalGradient(
                                0f to colors.accent,
                                0.3f to colors.accent.copy(alpha = 0.44f),
                                0.62f to colors.textMuted.copy(alpha = 0.16f),
                                1f to Color.Transparent,
                            ),
                        ),
                )
                // When play is disabled and no session is active, FocusRequester.Default is
                // passed, so playFocusRequester is not attached to the gauge in that case.
                NovaGameDetailBeatGauge(
                    uiState.game.name,
                    uiState.game.playTime,
                    uiState.game.beatTime,
                    { onBeatClick(true) },
                    if (!uiState.playEnabled && activeSession == null) FocusRequester.Default else playFocusRequester,
                )
                // The connection chip appears only when connection text is given.
                if (connectionText != null) {
                    NovaGameDetailConnectionChip(connectionText, Modifier.padding(top = 10.dp))
                }
                // The status line is shown only outside a space. It reads showState.value, so it
                // recomposes whenever the actions row changes that value. It receives 3 in
                // portrait and 2 in landscape.
                if (space == null) {
                    NovaGameDetailStatusLine(
                        uiState,
                        optimizationState,
                        statusText,
                        if (isPortrait) 3 else 2,
                        showState.value,
                        Modifier.padding(top = 11.dp),
                    )
                }
                // Inside a space, the exit notice takes the place of the status line.
                if (space != null) {
                    Text(
                        text = stringResource(R.string.nova_space_exit_notice),
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .testTag("nova-space-exit-notice"),
                        color = colors.textSecondary,
                        fontSize = 12.sp,
                    )
                }
                if (showProfileReview) {
                    LaunchProfileReviewNotice(optimizationState, Modifier.padding(top = 10.dp))
                }
                // Profile lines appear only when profile text exists and no session is active. The
                // secondary line is not affected by the PyroWave check, so it can appear even when
                // the primary line is suppressed.
                if (profileText != null && activeSession == null) {
                    val profileSummary = optimizationState.profileSummary
                    // The PyroWave plan replaces the profile line unless the last plan or a failed preflight is shown.
                    if (!(profileSummary != null && profileSummary.showsPyroWavePlan &&
                            !optimizationState.showsLastPlan && !optimizationState.preflightFailed)
                    ) {
                        Text(
                            text = profileText,
                            modifier = Modifier.padding(top = 10.dp),
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                    if (profileSecondaryText != null) {
                        Text(
                            text = profileSecondaryText,
                            modifier = Modifier.padding(top = 6.dp),
                            color = colors.textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                }
                // The reason appears only when play is disabled, no session is active, and either
                // the game is in a space or the blocked text is non-blank. For example, a game in
                // a space with blank blocked text shows the generic unavailable string, while the
                // same case outside a space shows nothing.
                if (!((space == null && launchBlockedText.isNullOrBlank()) || uiState.playEnabled || activeSession != null)) {
                    // A blank blocked text counts as missing, so the string resource is used
                    // instead.
                    val blockedReason = launchBlockedText?.takeUnless { it.isBlank() }
                        ?: stringResource(R.string.nova_space_launch_mode_unavailable)
                    Text(
                        text = blockedReason,
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .testTag("nova-space-launch-blocked-reason"),
                        color = colors.textPrimary,
                        fontSize = 14.sp,
                    )
                }
                // The lambda is remembered, so the actions row receives the same instance on every
                // recomposition. It is the only path by which that row writes showState.
                val onShowStateChange = remember { { shown: Boolean -> showState.value = shown } }
                // The actions row gets the same playFocusRequester as the beat gauge, along with
                // actionFocusRequester, the show-state writer and every session, split and
                // shortcut callback.
                NovaGameDetailActions(
                    isPortrait,
                    uiState,
                    optimizationState,
                    launchModeText,
                    showProfileReview,
                    hasLaunchPlan,
                    playFocusRequester,
                    actionFocusRequester,
                    onShowStateChange,
                    onActionClick,
                    onFavoriteClick,
                    onShortcutClick,
                    footerText,
                    isShortcutPinned,
                    shortcutPinState,
                    confirmEndSession,
                    onEndSession,
                    onBeatClick,
                    activeSession,
                    onJoinSession,
                    onPlay,
                    splitState,
                    splitText,
                    splitConfirmState,
                    splitFocusRequester,
                    onSplitConfirm,
                    Modifier.padding(top = 16.dp),
                )
                // In landscape the footer sits inside the column, below the actions, and receives
                // the artwork key.
                if (!isPortrait) {
                    NovaGameDetailFooter(
                        artworkKey != null,
                        artworkKey,
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp),
                    )
                }
            }
            // In portrait the footer is pinned to the bottom outside the column and receives null
            // in place of the key. It still gets the flag saying whether an artwork key exists.
            if (isPortrait) {
                NovaGameDetailFooter(
                    artworkKey != null,
                    null,
                    Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.safeDrawing)
                        .padding(horizontal = horizontalInset, vertical = topInset),
                )
            }
        }
    }
}

/*
 * Composable body shared by two call sites, with the branch fixed by whichever constructor set
 * variant. Variant 0 frames panel content: in a landscape box at least 480dp wide it provides a
 * remembered NovaStreamCover span through LocalNovaStreamCover and composes a side panel through
 * NovaPanelFrameLambda26, and otherwise it composes a NovaPanelSheet. Variant 1 places
 * NovaSettingsQuickStrip between two 6dp spacers, with a remembered selection callback and an
 * optional preview key handler. In both branches, remembered callbacks are rebuilt only when the
 * inputs they capture change.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.BoxWithConstraintsScope as BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.calmerix.nova.preferences.NovaSettingsFocus
import com.calmerix.nova.preferences.NovaSettingsFocusKtpaneLeftModifier1 as NovaSettingsFocusPaneLeftModifier
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsQuickStrip
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.ui.NovaHostConsoleLambda12
import com.calmerix.nova.ui.NovaLibraryPanelsLambda35
import com.calmerix.nova.ui.NovaPlaySetupLambda35

/*
 * Shared by two composable lambdas: variant 0 lays out the panel frame,
 * variant 1 draws the settings quick strip. The captures are read per variant.
 */
class NovaPanelFrameLambda23 : Function2<Composer?, Int?, Unit> {
    /**
     * Set to 0 by the first constructor and 1 by the second; invoke sends any value other than 0
     * down the settings strip path.
     */
    val variant: Int
    /**
     * Each field holds the variant-0 capture named before "Or" and the variant-1 capture named
     * after it, typed Any? so one class can carry both, and invoke casts them back. Of the two
     * Booleans, dragEnabledOrPaneLeft is drag enablement in variant 0 and gates the key handler in
     * variant 1, while insetOrStripEnabled decides whether a NovaStreamCover is computed in
     * variant 0 and is handed to the strip in variant 1.
     */
    val scopeOrFocus: Any?
    val widthOrPaneState: Any?
    val progressOrUiState: Any?
    val dragOrPageState: Any?
    val dragEnabledOrPaneLeft: Boolean
    val densityOrSectionState: Any?
    val insetOrStripEnabled: Boolean
    val sideOrOpener: Any?
    val contentOrPanelState: Any?

    internal constructor(
        scope: BoxWithConstraintsScopeImpl,
        width: NovaPanelWidth,
        progress: Animatable<Float, AnimationVector1D>,
        drag: PanelDrag,
        dragEnabled: Boolean,
        panelDensity: NovaPanelDensity,
        inset: Boolean,
        side: NovaEdge,
        content: ComposableLambdaImpl,
    ) {
        // Variant-0 constructor; each of the nine captures is stored here and cast back in the 0
        // branch of invoke.
        variant = 0
        scopeOrFocus = scope
        widthOrPaneState = width
        progressOrUiState = progress
        dragOrPageState = drag
        dragEnabledOrPaneLeft = dragEnabled
        densityOrSectionState = panelDensity
        insetOrStripEnabled = inset
        sideOrOpener = side
        contentOrPanelState = content
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer?, changed: Int?) {
        when (variant) {
            0 -> {
                val scope = scopeOrFocus as BoxWithConstraintsScopeImpl
                val width = widthOrPaneState as NovaPanelWidth
                val progress = progressOrUiState as Animatable<Float, AnimationVector1D>
                val drag = dragOrPageState as PanelDrag
                val panelDensity = densityOrSectionState as NovaPanelDensity
                val side = sideOrOpener as NovaEdge
                val content = contentOrPanelState as ComposableLambdaImpl
                val composerImpl = composer as ComposerImpl
                val flags = changed as Int
                // The low bits of changed feed shouldExecute; when it returns false the body is
                // not run, and skipToGroupEnd keeps what was composed before.
                if (composerImpl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val maxWidth = scope.maxWidth
                    val dragEnabled = dragEnabledOrPaneLeft
                    // The side panel needs a landscape box at least 480dp wide. For example,
                    // 800x400dp takes it, while 400x800dp or 460x300dp falls through to the sheet
                    // branch.
                    if (maxWidth > scope.maxHeight && maxWidth >= 480.dp) {
                        // Each branch opens a replace group with its own key and closes it with
                        // end(false), so remembered slots from one branch are never matched
                        // against the other's.
                        composerImpl.startReplaceGroup(1886416065)
                        // Panel width in dp, obtained from NovaViewBridge using the width setting,
                        // the available width and panelDensity; it is reused for both the cover
                        // span and the side panel.
                        val panelWidth = NovaViewBridge.panelWidth(width, scope.maxWidth, panelDensity)
                        val cover: NovaStreamCover?
                        if (insetOrStripEnabled) {
                            composerImpl.startReplaceGroup(2139065713)
                            val screenWidth = scope.maxWidth
                            // The panel is on the left for a start edge in LTR or an end edge in RTL
                            val panelOnLeft = (side == NovaEdge.Start) !=
                                    (composerImpl.consume(LocalLayoutDirection) == LayoutDirection.Rtl)
                            val density = composerImpl.consume(LocalDensity)
                            val panelPx = with(density) { panelWidth.toPx() }
                            val screenPx = with(density) { screenWidth.toPx() }
                            // panelOnLeft is true for Start in LTR (true != false) and for End in
                            // RTL (false != true), and false in the other two cases; the cover is
                            // rebuilt whenever it, panelPx or screenPx changes.
                            val invalid = composerImpl.changed(panelOnLeft) or
                                    composerImpl.changed(panelPx) or
                                    composerImpl.changed(screenPx)
                            var remembered = composerImpl.rememberedValue()
                            // On first composition the slot is Composer.Empty, so a span is always
                            // stored. For example, with screenPx 1200 and panelPx 400, a left
                            // panel covers 0 to 400 and a right panel covers 800 to 1200.
                            if (invalid || remembered === Composer.Empty) {
                                // Screen span, in px, that the panel covers
                                remembered = if (panelOnLeft) {
                                    NovaStreamCover(0.0f, panelPx)
                                } else {
                                    NovaStreamCover(screenPx - panelPx, screenPx)
                                }
                                composerImpl.updateRememberedValue(remembered)
                            }
                            cover = remembered as NovaStreamCover
                            composerImpl.end(false)
                        } else {
                            // When inset is off, an empty group keeps the group layout parallel to
                            // the other case, and the provided cover is null.
                            composerImpl.startReplaceGroup(1886575063)
                            composerImpl.end(false)
                            cover = null
                        }
                        // The cover is provided only around the side panel content built by
                        // NovaPanelFrameLambda26; the sheet branch provides none.
                        AnchoredGroupPath.CompositionLocalProvider(
                            LocalNovaStreamCover.provides(cover),
                            Expect_jvmKt.rememberComposableLambda(
                                -1871755806,
                                NovaPanelFrameLambda26(
                                    scope,
                                    side,
                                    panelWidth,
                                    width,
                                    progress,
                                    drag,
                                    dragEnabled,
                                    content
                                ),
                                composerImpl
                            ),
                            composerImpl,
                            56
                        )
                        composerImpl.end(false)
                    } else {
                        composerImpl.startReplaceGroup(1885955994)
                        // Only the Full width setting makes the sheet full screen.
                        val isFullScreen = width == NovaPanelWidth.Full
                        var maxHeight = scope.maxHeight
                        if (!isFullScreen) {
                            // Any other width caps the sheet at 88 percent of the box height, so
                            // 800dp becomes 704dp.
                            maxHeight *= 0.88f
                        }
                        // The dismiss callback is kept across recompositions and rebuilt only when
                        // a different Animatable instance arrives. This path builds
                        // NovaPanelFrameLambda1 with variant 2, while the side panel path uses 0.
                        val changedInstance = composerImpl.changedInstance(progress)
                        var onDismiss = composerImpl.rememberedValue()
                        if (changedInstance || onDismiss === Composer.Empty) {
                            onDismiss = NovaPanelFrameLambda1(progress, 2)
                            composerImpl.updateRememberedValue(onDismiss)
                        }
                        // Content is wrapped in a remembered composable lambda through
                        // NovaPlaySetupLambda35 with variant 2, whereas the side panel uses
                        // variant 3.
                        NovaPanelSheet(
                            scope,
                            maxHeight,
                            isFullScreen,
                            onDismiss as Function0<Unit>,
                            drag,
                            dragEnabled,
                            Expect_jvmKt.rememberComposableLambda(
                                973654994,
                                NovaPlaySetupLambda35(content, 2),
                                composerImpl
                            ),
                            composerImpl,
                            1572864
                        )
                        composerImpl.end(false)
                    }
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            else -> {
                // Reached for variant 1, or for any other nonzero variant.
                val focus = scopeOrFocus as NovaSettingsFocus
                val paneState = widthOrPaneState as MutableState<*>
                val uiState = progressOrUiState as NovaSettingsUiState
                val pageState = dragOrPageState as MutableState<*>
                val sectionState = densityOrSectionState as MutableState<*>
                val opener = sideOrOpener as NovaSettingsPageOpener
                val panelState = contentOrPanelState as NovaPanelState
                val composerImpl = composer as ComposerImpl
                val flags = changed as Int
                if (composerImpl.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val companion = Modifier
                    // A 6dp spacer sits above and below the strip.
                    OffsetKt.Spacer(composerImpl, companion.height(6.dp))
                    val modifier: Modifier
                    // With the flag set, the strip's modifier previews key events through
                    // NovaSettingsFocusPaneLeftModifier, given the focus holder and a callback
                    // built on paneState; without it, the plain Modifier is used.
                    if (dragEnabledOrPaneLeft) {
                        composerImpl.startReplaceGroup(221933733)
                        // The pane callback is rebuilt only when paneState changes, or on first
                        // composition.
                        val stateChanged = composerImpl.changed(paneState)
                        var onPaneLeft = composerImpl.rememberedValue()
                        if (stateChanged || onPaneLeft === Composer.Empty) {
                            onPaneLeft = NovaHostConsoleLambda12(11, paneState as MutableState<Any?>)
                            composerImpl.updateRememberedValue(onPaneLeft)
                        }
                        val function = onPaneLeft as Function0<Unit>
                        modifier = companion.onPreviewKeyEvent(
                            NovaSettingsFocusPaneLeftModifier(focus, function, 1)
                        )
                        composerImpl.end(false)
                    } else {
                        composerImpl.startReplaceGroup(221935607)
                        composerImpl.end(false)
                        modifier = companion
                    }
                    // Attaches focus.firstQuick, so the focus holder can request focus on whatever
                    // element the strip applies this modifier to.
                    val quickModifier = companion.focusRequester(focus.firstQuick)
                    // onSelect captures six inputs and is rebuilt when any of them changes; opener
                    // is compared by instance, and the rest are compared through changed.
                    val invalid = composerImpl.changed(paneState) or
                            composerImpl.changed(panelState) or
                            composerImpl.changed(pageState) or
                            composerImpl.changed(sectionState) or
                            composerImpl.changed(focus) or
                            composerImpl.changedInstance(opener)
                    var onSelect = composerImpl.rememberedValue()
                    if (invalid || onSelect === Composer.Empty) {
                        onSelect = NovaLibraryPanelsLambda35(
                            panelState,
                            focus,
                            paneState,
                            pageState,
                            sectionState,
                            opener,
                            2
                        )
                        composerImpl.updateRememberedValue(onSelect)
                    }
                    NovaSettingsQuickStrip(
                        uiState,
                        onSelect as Function1<Any?, Unit>,
                        modifier,
                        quickModifier,
                        insetOrStripEnabled,
                        composerImpl,
                        0
                    )
                    OffsetKt.Spacer(composerImpl, companion.height(6.dp))
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
        }
    }

    /**
     * Variant-1 constructor; its assignments reuse the variant-0 slots, as listed on the fields.
     */
    internal constructor(
        paneLeftEnabled: Boolean,
        focus: NovaSettingsFocus,
        paneState: MutableState<*>,
        uiState: NovaSettingsUiState,
        pageState: MutableState<*>,
        sectionState: MutableState<*>,
        opener: NovaSettingsPageOpener,
        stripEnabled: Boolean,
        panelState: NovaPanelState,
    ) {
        variant = 1
        dragEnabledOrPaneLeft = paneLeftEnabled
        scopeOrFocus = focus
        widthOrPaneState = paneState
        progressOrUiState = uiState
        dragOrPageState = pageState
        densityOrSectionState = sectionState
        sideOrOpener = opener
        insetOrStripEnabled = stripEnabled
        contentOrPanelState = panelState
    }
}

/*
 * Builds the settings screen body as a callable that the Compose runtime runs with a Composer and
 * change flags. It emits one outer column node whose modifier paints the window colour, applies
 * screen insets and padding, and sends preview and ordinary key events to remembered handlers.
 * Inside that column it emits, in order, an optional portrait menu bar, an optional stage block (a
 * scrollable navigation column in portrait), and then either a rail-and-pane row or a chips,
 * spacer and pane stack. The captured MutableState holders and the focus object are handed to the
 * key handler, the menu toggle and the nested content lambdas, so all of them share the same
 * instances. The file-level opt-in permits the direct use of Compose runtime members marked as
 * internal API.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.preferences

import android.content.res.Configuration

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.r8.FocusTraversalKt
import androidx.compose.ui.graphics.r8.Brush
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.r8.Key_androidKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.r8.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.r8.TestTagKt
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.novaScreenInsets_sXB6a58
import com.calmerix.nova.ui.NovaHostConsoleStateAction
import com.calmerix.nova.ui.NovaHostSheetFocusAction
import com.calmerix.nova.ui.NovaLibraryStageContent
import com.calmerix.nova.ui.NovaSpaceUiState
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPanelDensity
import com.calmerix.nova.ui.panel.NovaPanelFrameContent
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.LocalNovaPanelDensity
import com.calmerix.nova.ui.panel.getNovaPanelType
import com.calmerix.nova.ui.panel.NovaPressLatch
import com.calmerix.nova.ui.panel.novaScreenPadding_8Feqmps
import com.calmerix.nova.ui.panel.`novaScrollEdgeFade_wH6b6FI$default`
import com.calmerix.nova.ui.panel.NovaSplitConfirmKeyHandler


/**
 * Every input arrives as a constructor property, so the runtime can call invoke again during
 * recomposition with the same values. Each of sectionFocusState, rowFocusState, keyHoldState,
 * previewKeyState, menuOpenState, paneState and bottomInsetState is passed on as the same holder
 * to the handlers and lambdas built below.
 */
internal class NovaSettingsContentLambda37(
    val quickStripVisible: Boolean,
    val state: NovaSettingsUiState,
    val focus: NovaSettingsFocus,
    val colors: NovaComposeColors,
    val latch: NovaPressLatch,
    val sectionFocusState: MutableState<NovaSettingsUiState>,
    val rowFocusState: MutableState<() -> Unit>,
    val keyHoldState: MutableState<(String) -> Unit>,
    val showRail: Boolean,
    val previewKeyState: MutableState<Boolean>,
    val portrait: Boolean,
    val title: String,
    val menuOpenState: MutableState<Boolean>,
    val menuFocusRequester: FocusRequester,
    val onMenuBarAction: () -> Unit,
    val onCategorySelected: (Any?) -> Unit,
    val opener: NovaSettingsPageOpener,
    val panelState: NovaPanelState,
    val stageLabel: String,
    val onStageSelect: (Any?) -> Unit,
    val onStageOpen: () -> Unit,
    val onStageDismiss: () -> Unit,
    val stageItems: List<*>,
    val paneState: MutableState<() -> Unit>,
    val paneItems: List<SettingsPage>,
    val paneScrollState: MutableState<*>,
    val bottomInsetState: MutableState<Dp>,
    val onPaneAction: (Any?) -> Unit,
    val onPaneToggle: (Any?) -> Unit,
    val pendingFocusKey: String?
) : Function2<Composer?, Int, Unit> {
    /**
     * Remembered values come back typed as Any?, so they are cast to function types when passed as
     * key handlers, the menu toggle and the chips action.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, changed: Int) {
        // A null composer, or a Composer of another implementation, makes this cast throw
        // ClassCastException.
        val composerImpl = composer as ComposerImpl
        // Passes bit 0 of changed and whether the low two bits differ from 2. For example, changed
        // = 2 gives false for the second argument, which lets the runtime skip the body (see
        // skipToGroupEnd at the end) when nothing else forces it to run.
        if (composerImpl.shouldExecute(changed and 1, (changed and 3) != 2)) {
            // Reading the density through consume ties this scope to that local, so a switch to or
            // from Compact recomposes the screen.
            val compact = composerImpl.consume(LocalNovaPanelDensity) == NovaPanelDensity.Compact
            // All three conditions must hold. For example, quickStripVisible = true on a Compact
            // panel still gives false, and so does an empty quickSettings list.
            val showQuickStrip = quickStripVisible && !compact && !state.quickSettings.isEmpty()
            // The nested portrait navigation column uses this one scroll state for both its edge
            // fade and its verticalScroll, so the fade follows the actual scroll position.
            val scrollState: ScrollState = ImageKt.rememberScrollState(composerImpl)
            // This writes into the shared focus object on every run of the body, so anything that
            // receives focus reads the current quick-strip decision.
            focus.hasQuickStrip = showQuickStrip
            val fillMaxSize = SizeKt.FillWholeMaxSize
            // The chain applies the background to the full-size modifier first, then the insets,
            // then the screen padding, then 20dp horizontal and 12dp vertical padding. Because of
            // that order, the window colour also fills the padded margins.
            val screenModifier = OffsetKt.padding_VpY3zN4(
                OffsetKt.padding(
                    novaScreenInsets_sXB6a58(
                        0,
                        1,
                        composerImpl,
                        ImageKt.background_bw27NRU(fillMaxSize, colors.window, Brush.RectangleShape)
                    ),
                    novaScreenPadding_8Feqmps(0.0f, composerImpl)
                ),
                20.0f,
                12.0f
            )
            // No keys are checked here, so the handler is built once for this slot and keeps
            // referring to previewKeyState afterwards.
            var previewKeyHandler = composerImpl.rememberedValue()
            val empty = Composer.Companion.Empty
            if (previewKeyHandler == empty) {
                previewKeyHandler = NovaSplitConfirmKeyHandler(7, previewKeyState)
                composerImpl.updateRememberedValue(previewKeyHandler)
            }
            // Preview handlers receive key events on the way down, before children and before the
            // onKeyEvent handler that is chained after this one.
            val previewModifier = Key_androidKt.onPreviewKeyEvent(
                screenModifier,
                previewKeyHandler as (KeyEvent) -> Boolean
            )
            // Uses the non-short-circuit or so that every changed call runs in the same order on
            // each composition. Stopping at the first true result would leave later slot reads
            // unrecorded.
            val keyHandlerChanged = composerImpl.changedInstance(latch) or
                composerImpl.changed(sectionFocusState) or
                composerImpl.changed(rowFocusState) or
                composerImpl.changed(keyHoldState) or
                composerImpl.changed(focus) or
                composerImpl.changed(showRail)
            var keyHandler = composerImpl.rememberedValue()
            // The handler is rebuilt when any of the six inputs differs from the last composition,
            // or on first insertion. Otherwise the remembered instance is reused.
            if (keyHandlerChanged || keyHandler == empty) {
                keyHandler = NovaSettingsContentKeyHandler(
                    latch,
                    focus,
                    showRail,
                    sectionFocusState,
                    rowFocusState,
                    keyHoldState
                )
                composerImpl.updateRememberedValue(keyHandler)
            }
            // This handler receives the key events that the preview handler and focused children
            // did not consume.
            val keyModifier = Key_androidKt.onKeyEvent(previewModifier, keyHandler as (KeyEvent) -> Boolean)

            // Outer column node holding the whole settings screen.
            val top = OffsetKt.Top
            val start = Alignment.Companion.Start
            // The column places its children from the top and aligns them to the start edge.
            val columnPolicy = ColumnKt.columnMeasurePolicy(top, start, composerImpl, 0)
            val keyHashCode = composerImpl.compositeKeyHashCode
            // Folds the 64-bit key hash into an Int by XORing its high and low halves. For
            // example, 0x0000000100000002 gives 1 xor 2 = 3.
            val keyHash = (keyHashCode xor (keyHashCode ushr 32)).toInt()
            // The node is given the composition locals in scope at this point, so locals provided
            // by callers reach its layout.
            val localScope = composerImpl.currentCompositionLocalScope()
            // Resolves the key and padding modifier chain in this composition before it is
            // attached to the node.
            val columnModifier = AbsoluteAlignment.materializeModifier(composerImpl, keyModifier)
            val constructor = ComposeUiNode.Companion.Constructor
            // On first composition a new layout node is created. On recomposition the existing
            // node at this position is reused and only its properties are updated below.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            AnchoredGroupPath.set_impl(composerImpl, columnPolicy, setMeasurePolicy)
            val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(composerImpl, localScope, setCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written only when the node is new or the remembered hash differs,
            // which avoids a node update on every run.
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                Animation.m(keyHash, composerImpl, keyHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.SetModifier
            AnchoredGroupPath.set_impl(composerImpl, columnModifier, setModifier)

            val modifierCompanion = Modifier.Companion
            // Each branch opens a replace group with its own key, and landscape opens an empty
            // group, so the slot table holds one group here in either orientation.
            if (portrait) {
                composerImpl.startReplaceGroup(308842130)
                val menuOpen = menuOpenState.value
                // changed compares the holder itself, not its value, so the toggle is rebuilt only
                // if a different MutableState is passed in.
                val menuChanged = composerImpl.changed(menuOpenState)
                var toggleMenu = composerImpl.rememberedValue()
                if (menuChanged || toggleMenu == empty) {
                    toggleMenu = NovaHostConsoleStateAction(10, menuOpenState)
                    composerImpl.updateRememberedValue(toggleMenu)
                }
                // Attaching menuFocusRequester to the bar's modifier lets other code that holds
                // the same requester move focus onto the bar.
                NovaSpaceUiState.NovaPortraitMenuBar(
                    title,
                    menuOpen,
                    toggleMenu as () -> Unit,
                    null,
                    FocusTraversalKt.focusRequester(modifierCompanion, menuFocusRequester),
                    onMenuBarAction,
                    composerImpl,
                    0
                )
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(984445325)
                composerImpl.end(false)
            }
            // rememberComposableLambda keeps a stable lambda under this key and refreshes the
            // block it captures. Its result is passed into stageContent and, in portrait with the
            // quick strip shown, is also invoked directly.
            val navigationContent = Expect_jvmKt.rememberComposableLambda(
                -2051163441,
                NovaPanelFrameContent(
                    showRail,
                    focus,
                    sectionFocusState,
                    state,
                    rowFocusState,
                    keyHoldState,
                    opener,
                    portrait,
                    panelState
                ),
                composerImpl
            )
            // The stage content receives the navigation lambda together with showQuickStrip and
            // compact, so it sees the same decisions computed above.
            val stageContent = Expect_jvmKt.rememberComposableLambda(
                -475084528,
                NovaLibraryStageContent(
                    title,
                    stageLabel,
                    state,
                    onStageSelect,
                    onStageOpen,
                    onMenuBarAction,
                    onStageDismiss,
                    stageItems,
                    showRail,
                    portrait,
                    showQuickStrip,
                    navigationContent,
                    compact
                ),
                composerImpl
            )
            // This block depends only on quickStripVisible. showQuickStrip can still be false
            // here, for example on a Compact panel, in which case the shortcuts part below is left
            // out.
            if (quickStripVisible) {
                composerImpl.startReplaceGroup(986488256)
                if (portrait) {
                    // The portrait branch emits a nested column with no minimum height and a
                    // maximum of 0.35 × screenHeightDp. For example, an 800dp-tall screen caps it
                    // at 280dp. Reading LocalConfiguration via consume recomposes it when the
                    // configuration changes.
                    composerImpl.startReplaceGroup(308917820)
                    // Scrollable navigation block, capped at 35% of the screen height.
                    val navigationModifier = TestTagKt.testTag(
                        ImageKt.`verticalScroll$default`(
                            `novaScrollEdgeFade_wH6b6FI$default`(
                                SizeKt.`heightIn_VpY3zN4$default`(
                                    SizeKt.fillMaxWidth(modifierCompanion, 1.0f),
                                    0.0f,
                                    (composerImpl.consume(AndroidCompositionLocals_androidKt.LocalConfiguration) as Configuration)
                                        .screenHeightDp * 0.35f,
                                    1
                                ),
                                scrollState
                            ),
                            scrollState,
                            14
                        ),
                        "nova-portrait-settings-navigation"
                    )
                    // The nested column uses the same top and start layout as the outer column.
                    val navigationPolicy = ColumnKt.columnMeasurePolicy(top, start, composerImpl, 0)
                    val navigationKeyHashCode = composerImpl.compositeKeyHashCode
                    // This uses the same 64-bit to Int fold as the outer node, applied to the hash
                    // at this nested position.
                    val navigationKeyHash = (navigationKeyHashCode xor (navigationKeyHashCode ushr 32)).toInt()
                    val navigationLocalScope = composerImpl.currentCompositionLocalScope()
                    val navigationNodeModifier = AbsoluteAlignment.materializeModifier(composerImpl, navigationModifier)
                    // This nested node is set up in the same way as the outer column, reusing the
                    // constructor and the same updaters.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    AnchoredGroupPath.set_impl(composerImpl, navigationPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composerImpl, navigationLocalScope, setCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != navigationKeyHash) {
                        Animation.m(navigationKeyHash, composerImpl, navigationKeyHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composerImpl, navigationNodeModifier, setModifier)
                    // Children stack in this order: the stage content, an 8dp spacer, the category
                    // chips, and then, if allowed, the shortcuts label and the navigation content.
                    stageContent.invoke(composerImpl, 6)
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(modifierCompanion, 8.0f))
                    // The non-short-circuit or is used again so that both changed calls are always
                    // recorded.
                    val chipsChanged = composerImpl.changed(sectionFocusState) or composerImpl.changed(focus)
                    var chipsAction = composerImpl.rememberedValue()
                    if (chipsChanged || chipsAction == empty) {
                        // The chips action is rebuilt only when the section state holder or the
                        // focus object changes.
                        chipsAction = NovaHostSheetFocusAction(focus, 9, sectionFocusState)
                        composerImpl.updateRememberedValue(chipsAction)
                    }
                    NovaSettingsCategoryChips(
                        state,
                        onCategorySelected,
                        chipsAction as () -> Unit,
                        composerImpl,
                        0,
                        0
                    )
                    // The shortcuts label and navigation content are added only when
                    // showQuickStrip is true. The else branch opens an empty group with a
                    // different key so the group structure stays the same.
                    if (showQuickStrip) {
                        composerImpl.startReplaceGroup(300737333)
                        OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(modifierCompanion, 8.0f))
                        val shortcutsLabel = BundleKt.stringResource(R.string.nova_settings_stream_shortcuts, composerImpl)
                        val caption: TextStyle = getNovaPanelType(composerImpl).caption
                        // The label is drawn in the muted text colour with the panel's caption
                        // style.
                        TextKt.Text_Nvy7gAk(
                            shortcutsLabel,
                            null,
                            colors.textMuted,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            caption,
                            composerImpl,
                            0,
                            0,
                            131066
                        )
                        // The navigation content appears directly under its label, inside the
                        // scrollable column.
                        navigationContent.invoke(composerImpl, 6)
                        composerImpl.end(false)
                    } else {
                        composerImpl.startReplaceGroup(301034282)
                        composerImpl.end(false)
                    }
                    // The reusable node opened for the nested column must be closed with end(true)
                    // before its enclosing replace group is closed with end(false).
                    composerImpl.end(true)
                    composerImpl.end(false)
                } else {
                    composerImpl.startReplaceGroup(308957927)
                    // Outside portrait, the stage content is emitted directly into the outer
                    // column, with no scroll cap or chips around it.
                    stageContent.invoke(composerImpl, 6)
                    composerImpl.end(false)
                }
                // Closes the group that was opened when quickStripVisible was true.
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(987792333)
                composerImpl.end(false)
            }
            // The pane lambda is built whether or not the rail is shown. Its first argument is the
            // modifier supplied by the caller, which differs in the row branch and in the stacked
            // branch.
            val paneContent = Expect_jvmKt.rememberComposableLambda(
                -36409546,
                NovaSettingsContentPane(
                    panelState,
                    focus,
                    portrait,
                    showQuickStrip,
                    sectionFocusState,
                    showRail,
                    rowFocusState,
                    menuOpenState,
                    paneState,
                    paneItems,
                    paneScrollState,
                    menuFocusRequester,
                    previewKeyState,
                    bottomInsetState,
                    opener,
                    onPaneAction,
                    onPaneToggle
                ),
                composerImpl
            )
            // With the rail shown, the rail and pane share a row. Otherwise the pane sits below
            // optional chips and a spacer.
            if (showRail) {
                composerImpl.startReplaceGroup(990676387)
                // The rail focus effect runs before the row is emitted, with the same focus and
                // state as the rail.
                NovaTierControls.RailFocusEffect(focus, state, composerImpl, 0)
                // Row with the category rail on the left and the page pane filling the rest.
                val rowModifier = SizeKt.fillMaxWidth(LayoutWeightElement(1.0f, true), 1.0f)
                // The row spaces its children 14dp apart and aligns them to the top.
                val rowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.SpacedAligned(14.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                    Alignment.Companion.Top,
                    composerImpl,
                    0
                )
                val rowKeyHashCode = composerImpl.compositeKeyHashCode
                // This uses the same hash fold and node setup as the outer column, applied to the
                // row node.
                val rowKeyHash = (rowKeyHashCode xor (rowKeyHashCode ushr 32)).toInt()
                val rowLocalScope = composerImpl.currentCompositionLocalScope()
                val rowNodeModifier = AbsoluteAlignment.materializeModifier(composerImpl, rowModifier)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor)
                } else {
                    composerImpl.useNode()
                }
                AnchoredGroupPath.set_impl(composerImpl, rowPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(composerImpl, rowLocalScope, setCompositionLocals)
                if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                    Animation.m(rowKeyHash, composerImpl, rowKeyHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composerImpl, rowNodeModifier, setModifier)
                val railFocusModifier: Modifier
                // The rail uses novaHoldsFirstFocus only when pendingFocusKey is null. When a key
                // is pending, it is wrapped only as a focus group. Each case has its own group
                // key.
                if (pendingFocusKey == null) {
                    composerImpl.startReplaceGroup(-2055402495)
                    railFocusModifier = novaHoldsFirstFocus(modifierCompanion, composerImpl, 6)
                    composerImpl.end(false)
                } else {
                    composerImpl.startReplaceGroup(-2055401352)
                    composerImpl.end(false)
                    railFocusModifier = ImageKt.focusGroup(modifierCompanion)
                }
                // The rail has a fixed width of 196dp and full height. Its bottom padding equals
                // bottomInsetState in dp; for example, a 24dp inset ends the rail 24dp above the
                // bottom. Reading the state here recomposes this scope when the inset changes.
                val railWidthModifier = SizeKt.width_3ABfNKs(railFocusModifier, 196.0f)
                val fillMaxHeight = SizeKt.FillWholeMaxHeight
                // Category selection is passed straight to onCategorySelected, and the rail reads
                // the shared focus object.
                NovaSettingsCategoryRail(
                    state,
                    focus,
                    onCategorySelected,
                    OffsetKt.`padding_qDBjuR0$default`(
                        railWidthModifier.then(fillMaxHeight),
                        0.0f,
                        0.0f,
                        0.0f,
                        bottomInsetState.value.value,
                        7
                    ),
                    composerImpl,
                    0
                )
                // The pane takes weight 1 with fill, so it gets all row width left after the 196dp
                // rail and the 14dp gap.
                paneContent.invoke(LayoutWeightElement(1.0f, true).then(fillMaxHeight), composerImpl, 48)
                // Closes the row node first, then the showRail group.
                composerImpl.end(true)
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(992083105)
                // Without the rail, chips appear here only in landscape with the quick strip
                // visible, and no focus action is passed. In portrait, the chips were already
                // emitted inside the navigation column.
                if (!portrait && quickStripVisible) {
                    composerImpl.startReplaceGroup(309098785)
                    NovaSettingsCategoryChips(state, onCategorySelected, null, composerImpl, 0, 4)
                } else {
                    composerImpl.startReplaceGroup(992170029)
                }
                // A single end closes whichever of the two groups was opened just above.
                composerImpl.end(false)
                OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(modifierCompanion, 8.0f))
                // Full width plus weight 1 makes the pane take the height left in the outer column
                // after the blocks above it.
                paneContent.invoke(
                    SizeKt.fillMaxWidth(modifierCompanion, 1.0f).then(LayoutWeightElement(1.0f, true)),
                    composerImpl,
                    48
                )
                composerImpl.end(false)
            }
            // Closes the outer column node opened near the top of the body.
            composerImpl.end(true)
        } else {
            // Skipping keeps the previously emitted nodes unchanged for this group.
            composerImpl.skipToGroupEnd()
        }
    }
}

/*
 * Bundles seven unrelated callbacks behind one three-argument function type, picking the body by
 * variant and reading its three captured values with casts that must match that variant. Variant 2
 * is a plain listener that takes three floats. Every other variant is a composable body that takes
 * the Composer as its second argument and its change bits as its third. Those bodies share one
 * pattern: fill in missing change bits, let shouldExecute decide whether to run or skip to the
 * group end, and cache callbacks in the composer's remembered slots, rebuilding them only when
 * their inputs change. Variant 0 lays out artwork choices as a grid of equal-width cells, and
 * variant 2 saves logo placement to shared preferences.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import android.content.Context
import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.r8.getMaxWidth_D9Ej5fM
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.foundation.layout.internal.r8.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.r8.FocusTraversalKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.r8.TestTagKt
import androidx.compose.ui.semantics.r8.AppendedSemanticsElement
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`
import androidx.compose.ui.unit.r8.Dp
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.GameLambda58
import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.`NovaGridKt$$ExternalSyntheticLambda0`
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelType
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaValueRow

/**
 * What each captured value means depends on variant, and the casts happen only inside invoke.
 * Values of the wrong type for the chosen variant therefore fail with ClassCastException when the
 * lambda is called, not when it is built.
 */
class NovaArtworkStudioKtComposableLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Always returns Unit. Composable variants need a Composer and an Int as the second and third
     * arguments, and variant 2 needs three Floats.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Every body starts from the empty Modifier companion, except variant 3, which chains onto
        // the modifier it is given.
        val modifier: Modifier = Modifier
        // The composer returns this sentinel for a slot that has never been written, so an
        // identity check against it decides when a remembered value must be created for the first
        // time.
        val emptyValue = Composer.Companion.Empty
        when (variant) {
            0 -> {
                val state = first as NovaArtworkStudioState
                val onChoice = second as Function1<Any?, Any?>
                val onCell = third as Function2<Any?, Any?, Any?>
                val scope = p1 as BoxWithConstraintsScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // When both bits of mask 6 are clear, the caller supplied no change information
                // for the scope. The composer is then asked, and 4 (changed) or 2 (unchanged) is
                // recorded.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // The body runs unless the bits under mask 0x13 equal 18. In that case
                // skipToGroupEnd keeps the output from the previous composition.
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // One column per 120dp of width (cell plus 8dp gap), never fewer than one
                    val maxWidth = scope.getMaxWidth_D9Ej5fM()
                    var columns = 1
                    // Unbounded or non-positive widths keep a single column. For example, 400dp
                    // gives (400+8)/120 = 3.4, which truncates to 3 columns. 100dp gives 0.9,
                    // which truncates to 0, so the default of 1 stays.
                    if (!Dp.equals_impl0(maxWidth, Float.POSITIVE_INFINITY) && maxWidth.compareTo(0.0f) > 0) {
                        val fitting = ((maxWidth + 8.0f) / 120.0f).toInt()
                        if (fitting >= 1) {
                            columns = fitting
                        }
                    }
                    // The column has 8dp vertical spacing and is start-aligned. The node it emits
                    // below stays open until the end(true) that follows the row loop.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.SpacedAligned(8.0f,
                            `SaversKt$$ExternalSyntheticLambda0`(2)), Alignment.Companion.Start, composer, 6)
                    val columnHashCode = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by xoring its high and low halves
                    // before it is stored on the node.
                    val columnKeyHash = (columnHashCode xor (columnHashCode ushr 32)).toInt()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, modifier)
                    val columnConstructor = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    // On first composition a new layout node is created; on recomposition the
                    // existing node at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(columnConstructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setColumnHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The hash is written only when the node is new or the stored value differs
                    // from it, so an unchanged node is not updated again.
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        Animation.m(columnKeyHash, composer, columnKeyHash, setColumnHash)
                    }
                    AnchoredGroupPath.set_impl(composer, columnModifier, ComposeUiNode.Companion.SetModifier)
                    // Replaceable group that holds all the rows; it is closed by end(false) before
                    // the column node itself is closed.
                    composer.startReplaceGroup(961841007)
                    val activeKind = state.activeKind
                    // A kind with no entry in the map yields null and therefore an empty grid.
                    // withIndex keeps each choice's position in the full list, so with 3 columns
                    // the fourth choice sits in the second row but still carries index 3.
                    val kindChoices = state.choicesByKind[activeKind] as List<*>?
                    val rows = (kindChoices ?: emptyList<Any?>()).withIndex().chunked(columns)
                    // Each chunk becomes its own full-width row node, with 8dp horizontal spacing
                    // and top alignment. It is set up through the same create-or-reuse and hash
                    // sequence as the column.
                    for (row in rows) {
                        val rowModifier = SizeKt.fillMaxWidth(modifier, 1.0f)
                        val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(8.0f,
                                `SaversKt$$ExternalSyntheticLambda0`(2)), Alignment.Companion.Top, composer, 6)
                        val rowHashCode = composer.compositeKeyHashCode
                        val rowKeyHash = (rowHashCode xor (rowHashCode ushr 32)).toInt()
                        val rowLocals = composer.currentCompositionLocalScope()
                        val materializedRowModifier = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                        val rowConstructor = ComposeUiNode.Companion.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(rowConstructor)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, rowLocals,
                                ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setRowHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            Animation.m(rowKeyHash, composer, rowKeyHash, setRowHash)
                        }
                        AnchoredGroupPath.set_impl(composer, materializedRowModifier, ComposeUiNode.Companion.SetModifier)
                        // The real cells get their own group, which is ended before the spacer
                        // group opens, so cells and padding never share a group.
                        composer.startReplaceGroup(-834692057)
                        for (item in row) {
                            val index = item.index
                            val choice = item.value as PolarisArtworkChoice
                            // A cell is selected when the stored selection for the active kind
                            // equals its choice. A kind with no stored selection matches no cell.
                            val selected = state.selections[activeKind] == choice
                            // Every cell is disabled while work is running or while any kind is
                            // still loading, not only the active kind.
                            val enabled = !state.working && state.loadingKinds.isEmpty()
                            if (!(1.0f > 0.0)) {
                                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                            }
                            // Weight 1 with fill gives each cell an equal share of the row width
                            // left after the 8dp gaps.
                            NovaHaptics.NovaArtworkChoiceCell(index, choice, selected, enabled, onChoice, onCell,
                                    LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true),
                                    composer, 0)
                        }
                        composer.end(false)
                        composer.startReplaceGroup(-834669097)
                        // Pad a short last row so its cells keep the same width
                        val spacerCount = columns - row.size
                        for (spacer in 0 until spacerCount) {
                            if (!(1.0f > 0.0)) {
                                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                            }
                            OffsetKt.Spacer(composer,
                                    LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true))
                        }
                        composer.end(false)
                        // Closes the row node opened by startReusableNode; the two end(false)
                        // calls above it closed the cell group and the spacer group.
                        composer.end(true)
                    }
                    // Closes the rows group and then the column node, in the reverse of the order
                    // they were opened.
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // Toggle row whose local state is seeded from the latch's checked value.
                val latch = first as Latch
                val initial = latch.checked
                val page = second as NovaPageScopeImpl
                val mouseMode = third as CommandCenterPage.MouseMode
                val composer = p2 as Composer
                val changed = p3 as Int
                // The change bits are not filled in here, so the run-or-skip decision rests only
                // on what the caller passed.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val initialChanged = composer.changed(initial)
                    var remembered = composer.rememberedValue()
                    // Because the state is recreated whenever initial changes, an outside change
                    // to checked replaces any value the user toggled locally.
                    if (initialChanged || remembered === emptyValue) {
                        remembered = mutableStateOf(initial)
                        composer.updateRememberedValue(remembered)
                    }
                    val enabledState = remembered as MutableState<*>
                    val title = latch.title
                    val caption = latch.caption
                    // Off maps to false and on to true, matching the Boolean read from the state.
                    val options = listOf(NovaOption(false, BundleKt.stringResource(R.string.nova_cc_off, composer)),
                            NovaOption(true, BundleKt.stringResource(R.string.nova_cc_on, composer)))
                    val value = enabledState.value as Boolean
                    val rowModifier = page.novaRestorableFocus(modifier, "local-cursor", mouseMode.modes.size)
                    // The handler is rebuilt when the state object or the latch changes, so it
                    // does not keep writing to a replaced state.
                    val callbackChanged = composer.changed(enabledState) or composer.changed(latch)
                    var onChange = composer.rememberedValue()
                    if (callbackChanged || onChange === emptyValue) {
                        onChange = GameLambda58(latch, 19, enabledState)
                        composer.updateRememberedValue(onChange)
                    }
                    NovaValueRow(title, options, value, onChange as Function1<*, *>, rowModifier, caption, null,
                            false, false, null, false, null, composer, 0, 0, 4032)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                // Not composable: its three arguments are scale, x and y, and the activity is used
                // only as the Context for preferences.
                val context: Context = first as NovaGameDetailActivity
                val state = second as MutableState<NovaArtworkStudioState>
                val game = third as MutableState<PolarisGame>
                val scale = p1 as Float
                val x = p2 as Float
                val y = p3 as Float
                // Replaces the state with a copy, so readers of the MutableState see the new logo
                // values.
                state.value = state.value.copy(logoScale = scale, logoX = x, logoY = y)
                val id = game.value.id
                // Mode 0 is private mode. Keys are namespaced by game id, so a game with id 42
                // writes logo_42_scale, logo_42_x and logo_42_y.
                val sharedPreferences = context.getSharedPreferences("nova_artwork", 0)
                val editor = sharedPreferences.edit()
                // The stored scale is kept within 0.25 to 4 and positions within 0 to 1. A scale
                // of 5 is saved as 4, and an x of -0.2 is saved as 0.
                editor.putFloat("logo_" + id + "_scale", scale.coerceIn(0.25f, 4.0f))
                editor.putFloat("logo_" + id + "_x", x.coerceIn(0.0f, 1.0f))
                editor.putFloat("logo_" + id + "_y", y.coerceIn(0.0f, 1.0f))
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, reporting no success result.
                editor.apply()
            }
            3 -> {
                // Artwork studio action. The requester may be null, in which case no focus
                // requester is attached.
                val requester = first as FocusRequester?
                val onFocusChange = second as Function1<Any?, Any?>
                val onOpen = third as Function1<Any?, Any?>
                val target = p1 as Modifier
                val composer = p2 as Composer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(target)) 4 else 2
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    val title = BundleKt.stringResource(R.string.nova_artwork_studio_title, composer)
                    var focusModifier = modifier
                    if (requester != null) {
                        val withRequester = FocusTraversalKt.focusRequester(modifier, requester)
                        if (withRequester != null) {
                            focusModifier = withRequester
                        }
                    }
                    // The caller's target modifier comes first, and the focus requester, focus
                    // listener and test tag are chained after it.
                    val combined = target.then(focusModifier)
                    val focusChanged = composer.changed(onFocusChange)
                    var focusCallback = composer.rememberedValue()
                    // The focus listener wrapper is cached and rebuilt only when onFocusChange no
                    // longer compares equal to the last one.
                    if (focusChanged || focusCallback === emptyValue) {
                        focusCallback = NovaGameDetailOverviewLambda41(onFocusChange, 0)
                        composer.updateRememberedValue(focusCallback)
                    }
                    val tagged = TestTagKt.testTag(FocusTraversalKt.onFocusChanged(combined,
                            focusCallback as (FocusState) -> Unit), "nova-game-detail-artwork")
                    val openChanged = composer.changed(onOpen)
                    var onClick = composer.rememberedValue()
                    // The click handler is cached the same way, keyed on onOpen.
                    if (openChanged || onClick === emptyValue) {
                        onClick = `NovaSpaceChooserKt$$ExternalSyntheticLambda0`(onOpen, 6)
                        composer.updateRememberedValue(onClick)
                    }
                    NovaGameDetailAction(title, onClick as () -> Unit, tagged, false, false, null,
                            R.drawable.ic_nova_artwork, true, composer, 12582912, 56)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                // Stream recap card shown at a list position, which arrives as the first call
                // argument.
                val recap = first as NovaStreamRecap.Recap
                val activity = second as NovaLibraryActivity
                val topBarRecap = third as NovaTopBarRecap
                val position = p1 as Int
                val composer = p2 as Composer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(position)) 4 else 2
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // changedInstance compares by identity, so a new activity or recap instance
                    // rebuilds the primary handler.
                    val primaryChanged = composer.changedInstance(activity) or composer.changedInstance(recap)
                    var onPrimary = composer.rememberedValue()
                    if (primaryChanged || onPrimary === emptyValue) {
                        onPrimary = NovaLibraryActivityLambda73(activity, recap, 2)
                        composer.updateRememberedValue(onPrimary)
                    }
                    val secondaryChanged = composer.changedInstance(activity) or composer.changedInstance(recap)
                    var onSecondary = composer.rememberedValue()
                    // Same inputs as the primary handler, but variant 3 of
                    // NovaLibraryActivityLambda73 instead of 2.
                    if (secondaryChanged || onSecondary === emptyValue) {
                        onSecondary = NovaLibraryActivityLambda73(activity, recap, 3)
                        composer.updateRememberedValue(onSecondary)
                    }
                    // (changed shl 12) and 0xe000 moves the three bits recorded for position (mask
                    // 0xe) up to mask 0xe000 when passing them to the card.
                    NovaSpacesCopy.NovaStreamRecapCard(recap, onPrimary as Function0<*>, onSecondary as Function0<*>, null,
                            position, topBarRecap, composer, (changed shl 12) and 0xe000, 8)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                // Clear-all row inside a lazy list item.
                val page = first as NovaPageScopeImpl
                val actions = second as NovaLibraryOptionsActions
                val requester = third as FocusRequester
                val itemScope = p1 as LazyItemScopeImpl
                val composer = p2 as Composer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(itemScope)) 4 else 2
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    val title = BundleKt.stringResource(R.string.nova_library_filter_clear_all, composer)
                    val caption = BundleKt.stringResource(R.string.nova_library_panel_clear_caption, composer)
                    val rowModifier = page.novaRestorableFocus(modifier, "clear", 3)
                    // (changed and 0xe) == 4 holds when the item scope was recorded as changed,
                    // which also forces a new click handler.
                    val clickChanged = composer.changed(page) or ((changed and 0xe) == 4) or
                            composer.changedInstance(actions)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === emptyValue) {
                        // The handler captures the page, item scope, actions and requester
                        // together, so a change to any of the three checked inputs replaces it.
                        onClick = PcViewClearLambda(page, itemScope, actions, requester)
                        composer.updateRememberedValue(onClick)
                    }
                    NovaRow(title, onClick as Function0<*>, rowModifier, caption, null, null, false, null,
                            composer, 0, 240)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Fallback for any variant other than 0 to 5: a single caption line drawn in the
                // secondary text color.
                val text = first as String?
                val type = second as NovaPanelType
                val colors = third as NovaComposeColors
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // A null text renders as an empty label instead of failing the cast or the
                    // call.
                    val label = text ?: ""
                    val caption = type.caption
                    val textSecondary = colors.textSecondary
                    var semantics = composer.rememberedValue()
                    // With no key inputs, the semantics lambda is created once and kept for as
                    // long as this call site stays in the composition.
                    if (semantics === emptyValue) {
                        semantics = `NovaGridKt$$ExternalSyntheticLambda0`(10)
                        composer.updateRememberedValue(semantics)
                    }
                    TextKt.Text_Nvy7gAk(label, AppendedSemanticsElement(semantics as Function1<*, *>, false),
                            textSecondary, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, caption, composer,
                            0, 0, 131064)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}

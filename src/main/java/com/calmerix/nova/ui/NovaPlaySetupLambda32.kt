/*
 * Packs three unrelated composable bodies into one Function2 object. One of three constructors
 * fills its eleven slots, and invoke casts them back according to variant. Variant 0 draws a
 * play-setup row's trailing chevron. Variants 1 and 2 replay saved LazyColumn and
 * StudioCompositionAsset arguments. Each constructor writes its arguments in a fixed slot order
 * that its invoke branch reads back, so the constructor and the branch must change together.
 */
package com.calmerix.nova.ui

import android.widget.ImageView
import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.gestures.DefaultFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.ui.compose.NovaComposeColors
import org.slf4j.helpers.r8.Util

/**
 * Three composable lambda bodies sharing one class; [variant] selects the body.
 * Slot names follow the play-setup row trailing content (variant 0); the other
 * variants reuse the same slots for their own captures.
 */
internal class NovaPlaySetupLambda32 private constructor(
    val variant: Int,
    val rowKind: Any?,
    val colors: Any?,
    val enabled: Boolean,
    val rowState: Any?,
    val rows: Any?,
    val index: Int,
    val primaryState: Any?,
    val secondaryState: Any?,
    val haptics: Any?,
    val gateState: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds variant 1. userScrollEnabled goes into enabled, changed into index, content into
     * haptics and overscroll into gateState. If this order and the variant 1 casts in invoke
     * disagree, invoke throws ClassCastException.
     */
    constructor(
        modifier: Modifier,
        state: LazyListState,
        padding: PaddingValuesImpl,
        vertical: Arrangement.Vertical,
        horizontal: BiasAlignment.Horizontal,
        fling: DefaultFlingBehavior,
        userScrollEnabled: Boolean,
        overscroll: AndroidEdgeEffectOverscrollEffect,
        content: Function1<*, *>,
        changed: Int,
    ) : this(1, modifier, state, userScrollEnabled, padding, vertical, changed, horizontal, fling, content, overscroll)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val kind = rowKind as NovaPlaySetupRowKind
                val palette = colors as NovaComposeColors
                val row = rowState as NovaPlaySetupRowState
                val steps = rows as List<NovaPlaySetupRowState>
                val primary = primaryState as MutableState<List<NovaPlaySetupOption>>
                val secondary = secondaryState as MutableState<Int>
                val feedback = haptics as HapticFeedback
                val gate = gateState as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // The body may be skipped only when the low two bits of changed equal 2. For
                // example, changed = 6 gives 2 and can skip, while 7 gives 3 and runs. When it
                // skips, skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Page rows get a chevron in secondary text colour with no click handler. Each
                    // branch opens a replace group under its own key, so the composer can tell
                    // branches apart when a row changes kind.
                    if (kind == NovaPlaySetupRowKind.PAGE) {
                        composer.startReplaceGroup(1898267370)
                        NovaPlaySetupChevron_3IgeMak("\u203a", palette.textSecondary, null, composer, 6, 4)
                        composer.end(false)
                    } else {
                        // Other rows show a chevron only when enabled is true and gate holds true.
                        // gate is read only after enabled passes.
                        if (enabled && gate.value as Boolean) {
                            composer.startReplaceGroup(-1283146660)
                            // The chevron is muted only for ordered rows where novaPlaySetupStep,
                            // given rows, index, 1 and false, returns null.
                            val muted = if (row.ordered) {
                                novaPlaySetupStep(steps, index, 1, false) == null
                            } else {
                                false
                            }
                            val tint = if (muted) palette.textMuted else palette.accent
                            // The non-short-circuit or makes every changed call run on every
                            // composition, which keeps the composer's comparison slots aligned.
                            // The handler is rebuilt when any capture differs, or when nothing is
                            // remembered yet.
                            val invalid = composer.changed(enabled) or composer.changed(primary) or
                                composer.changed(secondary) or composer.changedInstance(feedback) or
                                composer.changedInstance(row)
                            var onClick = composer.rememberedValue()
                            if (invalid || onClick === Composer.Empty) {
                                // palette, steps and index are not keys because this handler does
                                // not capture them.
                                val lambda = NovaPlaySetupLambda31(row, enabled, feedback, primary, secondary, 3)
                                composer.updateRememberedValue(lambda)
                                onClick = lambda
                            }
                            NovaPlaySetupChevron_3IgeMak("\u203a", tint, onClick as Function0<Unit>, composer, 6, 0)
                            composer.end(false)
                        } else {
                            // An empty group is still opened and closed under its own key, so the
                            // group structure stays consistent when the chevron comes and goes.
                            composer.startReplaceGroup(-1282742482)
                            composer.end(false)
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val modifier = rowKind as Modifier
                val state = colors as LazyListState
                val padding = rowState as PaddingValuesImpl
                val vertical = rows as Arrangement.Vertical
                val horizontal = primaryState as BiasAlignment.Horizontal
                val fling = secondaryState as DefaultFlingBehavior
                val overscroll = gateState as AndroidEdgeEffectOverscrollEffect
                val content = haptics as Function1<*, *>
                val composer = p1 as ComposerImpl
                // index holds the changed flags saved by the constructor, and or 1 sets bit 0, so
                // a stored 6 is passed on as 7. Variant 2 does the same.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)
                Util.LazyColumn(
                    modifier, state, padding, vertical, horizontal, fling, enabled, overscroll, content, composer,
                    updateChangedFlags
                )
                return Unit
            }
            else -> {
                val assetPath = rowKind as String
                val studioState = colors as NovaArtworkStudioState
                val onEvent = rowState as Function1<*, *>
                val firstSlot = rows as Function2<*, *, *>
                val secondSlot = primaryState as Function2<*, *, *>
                val modifier = secondaryState as Modifier
                val scaleType = gateState as ImageView.ScaleType
                val label = haptics as String
                val composer = p1 as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(index or 1)
                NovaHaptics.StudioCompositionAsset(
                    assetPath, studioState, enabled, onEvent, firstSlot, secondSlot, modifier, scaleType, label,
                    composer, updateChangedFlags
                )
                return Unit
            }
        }
    }

    constructor(
        kind: NovaPlaySetupRowKind,
        colors: NovaComposeColors,
        enabled: Boolean,
        state: NovaPlaySetupRowState,
        rows: List<*>,
        index: Int,
        primaryState: MutableState<*>,
        secondaryState: MutableState<*>,
        haptics: HapticFeedback,
        gateState: MutableState<*>,
    ) : this(0, kind, colors, enabled, state, rows, index, primaryState, secondaryState, haptics, gateState)

    /**
     * Builds variant 2. changed goes into index, label into haptics and scaleType into gateState.
     * invoke's default branch relies on exactly this mapping.
     */
    constructor(
        assetPath: String,
        studioState: NovaArtworkStudioState,
        enabled: Boolean,
        onEvent: Function1<*, *>,
        firstSlot: Function2<*, *, *>,
        secondSlot: Function2<*, *, *>,
        modifier: Modifier,
        scaleType: ImageView.ScaleType,
        label: String,
        changed: Int,
    ) : this(2, assetPath, studioState, enabled, onEvent, firstSlot, changed, secondSlot, modifier, label, scaleType)
}

/*
 * Builds the stream HUD as a Compose lambda object, and its variant field picks one of two bodies.
 * Variant 0 lays out a status row first: a dot, then the FPS value with an optional target label
 * and a sparkline, then a right-aligned label column. Below that row come quality chips, a
 * diagnostic strip, a width-measured metric area, a live-tuning line and an event breadcrumb. The
 * metric area is a variant 1 instance of this same class, run inside BoxWithConstraints so it can
 * read the available width and choose one to three card columns. Every layout node is opened,
 * configured and closed against the shared Composer, so each start call must be matched by an end
 * in reverse nesting order.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.r8.getMaxWidth_D9Ej5fM
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.r8.CompositionLocalsKt
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.r8.MathKt
import androidx.compose.ui.unit.r8.roundToPx_0680j_4
import androidx.compose.ui.unit.r8.toDp_u2uoSUM
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/**
 * Implements Function3 so an instance can be handed to rememberComposableLambda. Variant 0 ignores
 * the receiver, and variant 1 requires it to be a BoxWithConstraintsScope.
 */
class NovaStreamHudContentLambda34 private constructor(
    val variant: Int,
    val state: NovaHudUiState,
    val scale: Float,
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * Argument order selects the body: passing scale first gives variant 1, the metric-card grid
     * built inside BoxWithConstraints.
     */
    constructor(scale: Float, state: NovaHudUiState) : this(1, state, scale)

    /**
     * Passing state first gives variant 0, the full HUD body, which builds its own variant 1
     * instance through the other constructor.
     */
    constructor(state: NovaHudUiState, scale: Float) : this(0, state, scale)

    @OptIn(InternalComposeApi::class)
    override fun invoke(receiver: Any?, composer: Composer, changed: Int) {
        // Any variant other than 0 takes the metric-card branch, and the two constructors only
        // ever produce 0 or 1.
        when (variant) {
            // HUD body: status row, quality chips, diagnostics and the metric card area.
            0 -> {
                // When the composer reports that nothing needs to run, the else branch skips to
                // the group end and keeps the previously emitted HUD.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val companion = Modifier.Companion
                    val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val centerVertically = Alignment.Companion.CenterVertically
                    val start = OffsetKt.Start_2
                    val rowPolicy = RowKt.rowMeasurePolicy(start, centerVertically, composer, 48)
                    val rowKeyHash = composer.compositeKeyHashCode
                    // Folds the 64-bit composite key hash into an Int by xoring its high and low
                    // halves. The same fold is repeated for every node below.
                    val rowHash = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                    val nodeFactory = ComposeUiNode.Companion.Constructor
                    // Each layout node follows one sequence: start a reusable node, create it when
                    // inserting or reuse the existing one otherwise, then set measure policy,
                    // composition locals, key hash and modifier in that order before emitting
                    // children.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    AnchoredGroupPath.set_impl(composer, rowPolicy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    AnchoredGroupPath.set_impl(composer, rowLocals, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only when the node is new or the remembered value
                    // differs, so unchanged recompositions skip the update.
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        Animation.m(rowHash, composer, rowHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    AnchoredGroupPath.set_impl(composer, rowMaterialized, setModifier)
                    val statusTone = state.statusTone
                    val targetFpsLabel = state.targetFpsLabel
                    val fpsTone = state.fpsTone
                    // The status dot is the first child of the outer row, sized from the 30f
                    // argument and coloured from statusTone.
                    NovaStreamHudContentKt.HudStatusDot(statusTone, 30.0f, composer, 48)
                    // The start padding of 8 keeps this column off the dot. The weight of 1 with
                    // fill true makes the column take all row width left after the dot and the
                    // label column.
                    val columnModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 8.0f, 0.0f, 0.0f, 0.0f, 14)
                        .then(LayoutWeightElement(1.0f, true))
                    val top = OffsetKt.Top
                    val columnPolicy = ColumnKt.columnMeasurePolicy(top, Alignment.Companion.Start, composer, 0)
                    val columnKeyHash = composer.compositeKeyHashCode
                    val columnHash = (columnKeyHash xor (columnKeyHash ushr 32)).toInt()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(composer, columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, columnPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, columnLocals, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        Animation.m(columnHash, composer, columnHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, columnMaterialized, setModifier)
                    // Bottom alignment lines up the FPS value and the smaller target label on
                    // their lower edges.
                    val valueRowPolicy = RowKt.rowMeasurePolicy(start, Alignment.Companion.Bottom, composer, 48)
                    val valueRowKeyHash = composer.compositeKeyHashCode
                    val valueRowHash = (valueRowKeyHash xor (valueRowKeyHash ushr 32)).toInt()
                    val valueRowLocals = composer.currentCompositionLocalScope()
                    val valueRowMaterialized = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, valueRowPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, valueRowLocals, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != valueRowHash) {
                        Animation.m(valueRowHash, composer, valueRowHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, valueRowMaterialized, setModifier)
                    NovaStreamHudContentKt.HudValueText(state.fpsLabel, fpsTone, 20, null, composer, 384, 8)
                    // Both branches open a replace group, with an empty one in the else branch, so
                    // the slot structure stays the same when targetFpsLabel switches between blank
                    // and non-blank.
                    if (!targetFpsLabel.isBlank()) {
                        composer.startReplaceGroup(-478923986)
                        val textMuted = (composer.consume(LocalNovaComposeColors) as NovaComposeColors).textMuted
                        val sp = MathKt.getSp(9)
                        val sp1 = MathKt.getSp(11)
                        val weight = FontWeight.SemiBold
                        NovaStreamHudContentKt.HudText(
                            targetFpsLabel, textMuted, sp, sp1,
                            OffsetKt.`padding_qDBjuR0$default`(companion, 4.0f, 0.0f, 0.0f, 2.0f, 6), weight,
                            null, 2, 0, composer, 12807552, 320,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-478468751)
                        composer.end(false)
                    }
                    // Closes the FPS value row, so the sparkline that follows is a sibling placed
                    // below it inside the weighted column.
                    composer.end(true)
                    // The sparkline is fixed at 96 by 12 with 3 of top padding and is drawn in the
                    // same tone as the FPS value.
                    NovaStreamHudContentKt.NovaHudSparkline(
                        state.sparklineSamples, fpsTone,
                        SizeKt.height_3ABfNKs(
                            SizeKt.width_3ABfNKs(
                                OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 3.0f, 0.0f, 0.0f, 13),
                                96.0f,
                            ),
                            12.0f,
                        ),
                        composer, 384,
                    )
                    // Closes the weighted column, returning to the outer row for the label column.
                    composer.end(true)
                    // Caps the label column at 150 wide and aligns its children to the end, so
                    // this column takes at most 150 of the row and the weighted column keeps the
                    // rest.
                    val labelModifier = SizeKt.`widthIn_VpY3zN4$default`(companion, 0.0f, 150.0f, 1)
                    val end = Alignment.Companion.End
                    val labelPolicy = ColumnKt.columnMeasurePolicy(top, end, composer, 48)
                    val labelKeyHash = composer.compositeKeyHashCode
                    val labelHash = (labelKeyHash xor (labelKeyHash ushr 32)).toInt()
                    val labelLocals = composer.currentCompositionLocalScope()
                    val labelMaterialized = AbsoluteAlignment.materializeModifier(composer, labelModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, labelPolicy, setMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, labelLocals, setCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != labelHash) {
                        Animation.m(labelHash, composer, labelHash, setCompositeKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, labelMaterialized, setModifier)
                    val autopilotHudLabel = state.autopilotHudLabel
                    // The autopilot label takes its colour from tuningTone via hudColor, unlike
                    // the muted theme colour used by the other secondary labels.
                    val tuningColor = NovaStreamHudContentKt.hudColor(state.tuningTone, composer)
                    val sp = MathKt.getSp(9)
                    val sp1 = MathKt.getSp(11)
                    val weight = FontWeight.SemiBold
                    NovaStreamHudContentKt.HudText(
                        autopilotHudLabel, tuningColor, sp, sp1,
                        SizeKt.`widthIn_VpY3zN4$default`(companion, 0.0f, 150.0f, 1), weight, null, 2, 2, composer,
                        113470848, 64,
                    )
                    // The short stream-mode label is shown only when streamModeLabel is non-blank.
                    // The else branch still opens an empty replace group to keep the group
                    // structure identical.
                    if (!state.streamModeLabel.isBlank()) {
                        composer.startReplaceGroup(-61209626)
                        NovaStreamHudContentKt.HudText(
                            state.streamModeShortLabel,
                            (composer.consume(LocalNovaComposeColors) as NovaComposeColors).textMuted,
                            MathKt.getSp(9), MathKt.getSp(11),
                            OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 3.0f, 0.0f, 0.0f, 13), null, null,
                            2, 2, composer, 113274240, 96,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-60799682)
                        composer.end(false)
                    }
                    // These two ends close the label column and then the outer status row.
                    // Dropping either would attach the chips that follow to the wrong parent.
                    composer.end(true)
                    composer.end(true)
                    // Chips go into a wrapping row with 4 horizontal and 3 vertical spacing, and
                    // the whole FlowRow is left out when the chip list is empty.
                    if (!state.qualityChips.isEmpty()) {
                        composer.startReplaceGroup(1307388318)
                        OffsetKt.FlowRow(
                            OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 3.0f, 0.0f, 0.0f, 13),
                            Arrangement.SpacedAligned(4.0f, NovaPlaySetupLambda4(3, end)),
                            Arrangement.SpacedAligned(3.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                            null, 0, 0,
                            Expect_jvmKt.rememberComposableLambda(-1265883309, NovaStreamHudContentLambda17(state, 6), composer),
                            composer, 1573302, 56,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1307742927)
                        composer.end(false)
                    }
                    // The diagnostic strip receives the health reason label and its tone, plus the
                    // stream-truth label.
                    NovaStreamHudContentKt.HudDiagnosticStrip(
                        state.healthReasonLabel, state.healthReasonTone,
                        state.streamTruthLabel, composer, 0,
                    )
                    // BoxWithConstraints passes its measured maximum width to the variant 1
                    // instance built with scale first, which uses it to pick the card column
                    // count.
                    OffsetKt.BoxWithConstraints(
                        OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 8.0f, 0.0f, 0.0f, 13),
                        null, false,
                        Expect_jvmKt.rememberComposableLambda(-972236119, NovaStreamHudContentLambda34(scale, state), composer),
                        composer, 3078, 6,
                    )
                    // The live tuning line and the breadcrumb follow the metric area as the last
                    // two children of the enclosing layout.
                    NovaStreamHudContentKt.HudLiveTuningLine(state.liveTuningLine, composer, 0)
                    NovaStreamHudContentKt.HudEventBreadcrumb(state.eventBreadcrumbLabel, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Metric cards: one to three columns depending on the available width.
            else -> {
                // Variant 1 depends on the BoxWithConstraints receiver, and any other receiver
                // type fails the cast with a ClassCastException.
                val scope = receiver as BoxWithConstraintsScope
                var dirty = changed
                // If the caller's changed bits say nothing about the scope, the scope itself is
                // compared: 4 is recorded when it changed and 2 when it did not, so the skip check
                // below gets a definite answer.
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                    // Counts how many cards of width scale*100 with gaps of 8 fit. Since n cards
                    // need n*(w+8)-8, n is (maxWidth+8)/(w+8) floored and then clamped to 1..3. At
                    // scale 1, a maxWidth of 320 gives 328/108 = 3.03, so 3, and 200 gives 1.93,
                    // so 1. At scale 1.5, 320 gives 328/158 = 2.07, so 2. A width of 0 gives 0,
                    // which is clamped up to 1.
                    val columnCount = ((scope.getMaxWidth_D9Ej5fM() + 8.0f) / (scale * 100.0f + 8.0f)).toInt().coerceIn(1, 3)
                    val density = composer.consume(CompositionLocalsKt.LocalDensity) as Density
                    // Card width is computed in whole pixels: total pixels minus the gaps, then
                    // integer division, so cards plus gaps never exceed the row. For example, at
                    // density 2 with maxWidth 320 and 3 columns: 640 − 2*16 = 608, and 608/3 = 202
                    // px, which converts back to 101.
                    val cardWidth = density.toDp_u2uoSUM(
                        (density.roundToPx_0680j_4(scope.getMaxWidth_D9Ej5fM())
                            - (columnCount - 1) * density.roundToPx_0680j_4(8.0f)) / columnCount,
                    )
                    // The remembered card lambda captures the state and the computed width, and
                    // both the plain row and the wrapping row below reuse it.
                    val cardContent = Expect_jvmKt.rememberComposableLambda(
                        211945125,
                        NovaStreamHudContentLambda9(state, cardWidth), composer,
                    )
                    val companion = Modifier.Companion
                    // With three columns all cards fit on one line, so a plain Row with spacing 8
                    // is emitted and the card lambda is invoked directly inside it.
                    if (columnCount == 3) {
                        composer.startReplaceGroup(1375419881)
                        val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        val rowPolicy = RowKt.rowMeasurePolicy(
                            Arrangement.SpacedAligned(8.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                            Alignment.Companion.Top, composer, 6,
                        )
                        val rowKeyHash = composer.compositeKeyHashCode
                        val rowHash = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                        val rowLocals = composer.currentCompositionLocalScope()
                        val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                        val nodeFactory = ComposeUiNode.Companion.Constructor
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(composer, rowLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (composer.inserting || composer.rememberedValue() != rowHash) {
                            Animation.m(rowHash, composer, rowHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(composer, rowMaterialized, ComposeUiNode.Companion.SetModifier)
                        cardContent.invoke(composer, 6)
                        // Closes the row node first and then the replace group, matching the order
                        // in which they were opened.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        // With one or two columns the cards go into a FlowRow with spacing 8 both
                        // ways, so they wrap onto extra lines at the computed width.
                        composer.startReplaceGroup(1375724146)
                        OffsetKt.FlowRow(
                            SizeKt.fillMaxWidth(companion, 1.0f),
                            Arrangement.SpacedAligned(8.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                            Arrangement.SpacedAligned(8.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                            null, 0, 0,
                            Expect_jvmKt.rememberComposableLambda(-2035612046, NovaPlaySetupPagesLambda9(cardContent, 3), composer),
                            composer, 1573302, 56,
                        )
                        composer.end(false)
                    }
                } else {
                    // Skipping keeps the previously laid-out card grid when neither the scope nor
                    // the incoming flags require a re-run.
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}

/*
 * Renders the bodies of the stream HUD panels as three-argument functions of a layout scope, a
 * Composer and an Int flag set, with the constructor's kind picking which body runs. Kinds 0 to 5
 * expect a ColumnScope, and kinds 6 to 9 and any other value expect a FlowRowScope; the cast in
 * invoke throws if the wrong scope arrives. Every body reads its labels and tones from the one
 * captured NovaHudUiState. Kinds 3 and 4 build a FlowRow whose content is a new instance of this
 * class with kind 9 or 7, so the same state feeds both the column and the row inside it.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.r8.OffsetKt.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.internal.r8.ComposableLambdaKt.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import kotlin.jvm.functions.Function3

class NovaStreamHudPanelLambda(
    private val state: NovaHudUiState,
    private val kind: Int,
) : Function3<Any, Any, Any, Any> {
    /**
     * p1 is cast to the scope the chosen body needs, p2 to Composer and p3 to Int. Any kind
     * outside 0 to 9 falls through to targetFpsRow, the same body as kind 9. Every body returns
     * Unit, so invoke returns Unit.
     */
    override fun invoke(
        p1: Any,
        p2: Any,
        p3: Any,
    ): Any {
        // Each kind renders a different HUD panel body.
        var unused =
            when (kind) {
                0 ->
                    streamFacts(
                        p1 as ColumnScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                1 ->
                    networkFacts(
                        p1 as ColumnScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                2 ->
                    renderFacts(
                        p1 as ColumnScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                3 ->
                    targetFpsPanel(
                        p1 as ColumnScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                4 ->
                    sparklinePanel(
                        p1 as ColumnScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                5 ->
                    performanceRows(
                        p1 as ColumnScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                6 ->
                    qualityChipRow(
                        p1 as FlowRowScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                7 ->
                    sparklineRow(
                        p1 as FlowRowScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                8 ->
                    statsRow(
                        p1 as FlowRowScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                9 ->
                    targetFpsRow(
                        p1 as FlowRowScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )

                else ->
                    targetFpsRow(
                        p1 as FlowRowScope,
                        p2 as Composer,
                        (p3 as Int).toInt(),
                    )
            }
        return unused
    }

    fun streamFacts(
        scope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        // The skip check tests bits 0 and 4 of changed. With changed = 16 the second argument is
        // (16 and 17) != 16 = false and the low bit is 0; with changed = 17 it is true and the low
        // bit is 1. When shouldExecute rejects the flags, skipToGroupEnd keeps the earlier facts.
        // Every body below uses this same check.
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // ENCODE shows hostLatencyLabel, not latencyLabel, which the network facts use for
            // RTT.
            HudFact("ENCODE", state.hostLatencyLabel, null, composer, 6, 4)
            HudFact("RES", state.resolutionLabel, null, composer, 6, 4)
            // A blank codec label, such as "" or "  ", is shown as "--" so that the fact never
            // renders empty.
            HudFact("CODEC", state.codecLabel.ifBlank { "--" }, null, composer, 6, 4)
            HudFact("BIT", state.bitrateLabel, null, composer, 6, 4)
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun networkFacts(
        scope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // Only RTT and frame loss pass the state's tone for their values; jitter, missing
            // frames and the incoming rate pass null.
            HudFact("RTT", state.latencyLabel, state.latencyTone, composer, 6, 0)
            HudFact("JITTER", state.jitterLabel, null, composer, 6, 4)
            // The caption contains a newline, so this fact's label spans two lines.
            HudFact(
                "FRAME LOSS\nLAST SAMPLE",
                state.packetLossLabel,
                state.packetLossTone,
                composer,
                6,
                0,
            )
            HudFact("MISSING", state.framesLostLabel, null, composer, 6, 4)
            HudFact("IN", state.incomingFpsLabel, null, composer, 6, 4)
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun renderFacts(
        scope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // Decode is the only fact here with a tone. The rate and gap captions come from state
            // rather than fixed text, so their wording can change along with the values.
            HudFact("DECODE", state.decodeTimeLabel, state.decodeTone, composer, 6, 0)
            HudFact(state.outputRateCaption, state.renderedFpsLabel, null, composer, 0, 4)
            HudFact("WINDOW MIN", state.lowOnePercentLabel, null, composer, 6, 4)
            HudFact(state.outputGapCaption, state.renderGapLabel, null, composer, 0, 4)
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun targetFpsPanel(
        scope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // Puts the target-FPS row in a FlowRow with 4dp padding at the start and 8dp at the
            // end, 3dp gaps and items centered horizontally. Its content is a new
            // NovaStreamHudPanelLambda of kind 9, remembered under its own fixed key.
            FlowRow(
                Modifier.padding(start = 4.dp, end = 8.dp),
                null,
                Arrangement.spacedBy(
                    3.dp,
                    Alignment.CenterHorizontally,
                ),
                null,
                0,
                0,
                rememberComposableLambda(
                    1866839894,
                    true,
                    NovaStreamHudPanelLambda(state, 9),
                    composer,
                ),
                composer,
                1573254,
                58,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun sparklinePanel(
        scope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // Uses the same FlowRow layout as targetFpsPanel, but the inner lambda has kind 7, so
            // the row shows the sparkline instead of the target FPS label.
            FlowRow(
                Modifier.padding(start = 4.dp, end = 8.dp),
                null,
                Arrangement.spacedBy(
                    3.dp,
                    Alignment.CenterHorizontally,
                ),
                null,
                0,
                0,
                rememberComposableLambda(
                    1874339536,
                    true,
                    NovaStreamHudPanelLambda(state, 7),
                    composer,
                ),
                composer,
                1573254,
                58,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun performanceRows(
        scope: ColumnScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // The five pieces are emitted in this order, so the column stacks the primary row
            // first and the event breadcrumb last; reordering these calls reorders the panel.
            HudPerformancePrimaryRow(state, composer, 0)
            HudPerformanceDetailRow(state, composer, 0)
            HudCompactDiagnosticStrip(
                healthReason = state.healthReasonLabel,
                healthTone = state.healthReasonTone,
                truth = state.streamTruthLabel,
                composer,
                0,
            )
            HudLiveTuningLine(state.liveTuningLine, composer, 0)
            HudEventBreadcrumb(state.eventBreadcrumbLabel, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun targetFpsRow(
        scope: FlowRowScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // targetFpsLabel is read once, so the blank check and the text call see the same
            // string.
            val fpsTone = state.fpsTone
            val targetFpsLabel = state.targetFpsLabel
            HudStatusDot_ziNgDLE(state.statusTone, 16f, composer, 48)
            HudValueText(
                value = state.fpsLabel,
                tone = fpsTone,
                fontSizeSp = 15,
                modifier = Modifier.padding(start = 6.dp),
                composer,
                3456,
                0,
            )
            // Both branches open a replace group with its own key, the empty branch included. When
            // the label switches between blank and non-blank, the composer replaces that group,
            // and the RTT stat after it keeps its place. Example: a label of "  " takes the empty
            // branch and shows nothing between the FPS value and RTT.
            if (targetFpsLabel.isNotBlank()) {
                composer.startReplaceGroup(504574628)
                // The color comes from the current LocalNovaComposeColors, so the label follows
                // the colors provided above this composable.
                HudText_lJ75rNs(
                    targetFpsLabel,
                    composer.consume(LocalNovaComposeColors).textMuted,
                    8.sp,
                    10.sp,
                    Modifier.padding(start = 2.dp),
                    FontWeight.SemiBold,
                    null,
                    2,
                    0,
                    composer,
                    12807552,
                    320,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(504946008)
                composer.endReplaceGroup()
            }
            HudSlimStat__jt2gSs("RTT", state.latencyLabel, state.latencyTone, 0f, composer, 6, 8)
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun statsRow(
        scope: FlowRowScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // RTT keeps its state tone, while BIT, RES and CODEC are set to MUTED. CODEC again
            // falls back to "--" when its label is blank.
            HudSlimStat__jt2gSs("RTT", state.latencyLabel, state.latencyTone, 0f, composer, 3078, 0)
            HudSlimStat__jt2gSs(
                "BIT",
                state.bitrateLabel,
                NovaHudTone.MUTED,
                0f,
                composer,
                390,
                8,
            )
            HudSlimStat__jt2gSs(
                "RES",
                state.resolutionLabel,
                NovaHudTone.MUTED,
                0f,
                composer,
                390,
                8,
            )
            HudSlimStat__jt2gSs(
                "CODEC",
                state.codecLabel.ifBlank { "--" },
                NovaHudTone.MUTED,
                0f,
                composer,
                390,
                8,
            )
            // Adds one chip per entry in qualityChips, in list order; an empty list adds nothing
            // after the codec stat.
            for (chip in state.qualityChips) {
                HudQualityChip_rAjV9yQ(chip, 0f, composer, 0, 2)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun sparklineRow(
        scope: FlowRowScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // fpsTone is read once and passed to both the FPS value and the sparkline, so the two
            // use the same tone.
            val fpsTone = state.fpsTone
            HudStatusDot_ziNgDLE(state.statusTone, 16f, composer, 48)
            HudValueText(
                value = state.fpsLabel,
                tone = fpsTone,
                fontSizeSp = 15,
                modifier = Modifier.padding(start = 6.dp),
                composer,
                3456,
                0,
            )
            // The sparkline is fixed at 44dp by 14dp with 6dp of leading padding, and it plots
            // sparklineSamples in the FPS tone.
            NovaHudSparkline(state.sparklineSamples, fpsTone, Modifier.padding(start = 6.dp).width(44.dp).height(14.dp), composer, 384)
            HudSlimStat__jt2gSs("DEC", state.decodeTimeLabel, state.decodeTone, 0f, composer, 6, 8)
            HudSlimStat__jt2gSs("RTT", state.latencyLabel, state.latencyTone, 0f, composer, 6, 8)
            HudSlimStat__jt2gSs(
                "BIT",
                state.bitrateLabel,
                NovaHudTone.MUTED,
                0f,
                composer,
                390,
                8,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    fun qualityChipRow(
        scope: FlowRowScope,
        composer: Composer?,
        changed: Int,
    ) {
        if (composer!!.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // Emits only the chips, one per qualityChips entry, so an empty list leaves the row
            // empty.
            for (chip in state.qualityChips) {
                HudQualityChip_rAjV9yQ(chip, 0f, composer, 48, 0)
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}

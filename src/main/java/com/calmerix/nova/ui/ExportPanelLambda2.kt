/*
 * Draws the body of one launcher-export list item from the export UI state, chosen by content.
 * Content 0 expects a Running state and lays out a column node by hand. It builds the column
 * measure policy, creates or reuses the layout node, and sets its policy, composition locals, key
 * hash and modifier. It then emits the status text and a full-width progress bar inside the node
 * before closing it. Any other content expects a Stopped state and maps the stop reason to a
 * single status string.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.r8.ProgressIndicatorKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

import kotlin.Unit
import kotlin.jvm.functions.Function3

import okhttp3.`Handshake$Companion$$ExternalSyntheticLambda0`
import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`

/**
 * ExportPanelLambda2.kt (NovaLauncherExportPanelLambda2, as NovaLibraryPanelsLambda4 names it)
 *
 * Launcher-export panel items driven by [NovaLauncherExportUiState]:
 *
 * 1. **Running** — a column with the "item x of y on host" status text and a linear progress bar.
 * 2. **Stopped** — the status text for the stop reason.
 */
@OptIn(InternalComposeApi::class)
class NovaLauncherExportPanelLambda2(
    val uiState: NovaLauncherExportUiState,
    val content: Int,
) : Function3<LazyItemScope, Composer, Int, Unit?> {
    override fun invoke(scope: LazyItemScope, composer: Composer, flags: Int): Unit? {
        when (content) {
            0 -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    // Children stack from the top with 8 dp between them and align to the start
                    // edge.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy(8.dp, Alignment.Top),
                        Alignment.Start, composer, 0
                    )
                    val compositeKeyHashCode = composer.compositeKeyHashCode
                    // The Long key hash is folded to an Int by xoring its upper 32 bits into the
                    // lower ones before truncating.
                    val hashCodeOf = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val companion = Modifier
                    val modifierMaterialize = AbsoluteAlignment.materializeModifier(composer, companion)
                    val create = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    // A new node is created only while the composer is inserting, and later passes
                    // reuse the existing node.
                    if (composer.inserting) {
                        composer.createNode(create)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
                    val operation = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written on insertion or when the remembered value differs
                    // from the folded hash, so an unchanged node skips the write.
                    if (composer.inserting || composer.rememberedValue() != hashCodeOf) {
                        Animation.m(hashCodeOf, composer, hashCodeOf, operation)
                    }
                    AnchoredGroupPath.set_impl(composer, modifierMaterialize, ComposeUiNode.SetModifier)
                    // This branch requires a Running state, and any other state throws
                    // ClassCastException at this cast.
                    val running = uiState as NovaLauncherExportUiState.Running
                    val completed = running.completed
                    val total = running.total
                    // The shown item number is completed plus one, capped at total. With completed
                    // 2 and total 5 the text reads 3 of 5, and with completed 5 and total 5 it
                    // reads 5 of 5 rather than 6. The host name is the third format argument.
                    val next = completed + 1
                    NovaPanelStatusText_drOMvmE(
                        BundleKt.stringResource(
                            R.string.nova_launcher_export_running,
                            arrayOf<Any?>(if (next > total) total else next, total, running.hostName),
                            composer
                        ),
                        null, null, false, composer, 0, 14
                    )
                    val colors = composer.consume(LocalNovaComposeColors) as NovaComposeColors
                    val accentColor = colors.accent
                    val trackColor = colors.divider
                    // The bar fills the width with 12 dp of horizontal padding and is drawn in the
                    // accent color over a divider-colored track.
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f, 0.0f, 2)
                    // The progress supplier is remembered and rebuilt only when the uiState
                    // instance changes, so the bar keeps reading from the state it was built for.
                    val changed = composer.changedInstance(uiState)
                    var rememberedValue = composer.rememberedValue()
                    if (changed || rememberedValue === Composer.Empty) {
                        rememberedValue = `Handshake$Companion$$ExternalSyntheticLambda0`(11, uiState)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U(
                        rememberedValue as () -> Float, modifier, accentColor, trackColor,
                        0, 0.0f, null, composer, 0
                    )
                    // Closing the node here ends the column after its two children, the status
                    // text and the bar.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    // Each stop reason ordinal from 0 to 8 picks its own string, so this order
                    // must match the order of the reason's enum constants.
                    val shape: Int = when ((uiState as NovaLauncherExportUiState.Stopped).reason.ordinal) {
                        0 -> R.string.nova_launcher_export_stop_access
                        1 -> R.string.nova_launcher_export_stop_missing
                        2 -> R.string.nova_launcher_export_stop_read_only
                        3 -> R.string.nova_launcher_export_stop_name_in_use
                        4 -> R.string.nova_launcher_export_stop_provider
                        5 -> R.string.nova_launcher_export_stop_no_picker
                        6 -> R.string.nova_launcher_export_stop_no_games
                        7 -> R.string.nova_launcher_export_stop_host
                        8 -> R.string.nova_launcher_export_stop_pick_lost
                        else -> {
                            // For an ordinal outside 0 to 8, this call runs and the item returns
                            // null without drawing any text.
                            `HttpUrl$$ExternalSyntheticBUOutline0`.m()
                            return null
                        }
                    }
                    NovaPanelStatusText_drOMvmE(
                        BundleKt.stringResource(shape, composer), null, null,
                        true, composer, 3072, 6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Every composed or skipped path ends here with Unit, and only the unmatched-reason path
        // returns null.
        return Unit
    }
}

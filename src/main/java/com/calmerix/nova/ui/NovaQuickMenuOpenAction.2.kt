package com.calmerix.nova.ui

import androidx.activity.OnBackPressedDispatcher

import com.calmerix.nova.Game
import com.calmerix.nova.diagnostics.NovaWorkingBaseline
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.ContextItem
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.ReadingItem
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.RequestedEntry
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow.Compared
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage.Notice
import com.calmerix.nova.ui.panel.NovaFocusReturn
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.ui.panel.NovaWindowPlacement
import com.calmerix.nova.ui.panel.hostView
import com.calmerix.nova.utils.ExternalDisplayControlHost

/** Runs one of the quick menu's bound actions, selected by [classId], against [receiver]. */
internal class NovaQuickMenuOpenAction(
    private val classId: Int,
    private val receiver: Any,
) : () -> Any? {
    /**
     * Branches 2, 3, 7, 8, 9 and 10 return their own value, and every other branch returns Unit.
     * Callers must know from classId which result type to expect.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> with(receiver as NovaDoctorVerificationResume) {
                // Schedules only when nothing is already scheduled or pending, so repeated taps
                // don't queue a second resume.
                if (!scheduled() && !pending()) schedule()
            }
            1 -> with(receiver as NovaCommandCenterEndSession) {
                // Nothing happens unless standing() is true.
                if (standing()) {
                    val current = status()
                    // A space session is always closed and ended, whatever the status says.
                    if (space()) {
                        close()
                        end()
                    } else when {
                        // A viewer only disconnects, so it leaves the host's session running
                        // instead of ending it.
                        current?.isViewer == true -> {
                            close()
                            disconnect()
                        }

                        // Shutdown in progress is checked before the quit rule. For polaris() the
                        // quit needs canQuit to be exactly true. Otherwise a null status or a null
                        // canQuit counts as allowed.
                        current?.isShuttingDown == true -> ending()
                        (if (polaris()) current?.canQuit == true else current?.canQuit ?: true) -> {
                            close()
                            end()
                        }

                        else -> unavailable()
                    }
                }
            }
            2 -> return (receiver as Game).currentNovaCapabilities() != null
            3 -> return (receiver as Game).spaceSession
            4 -> (receiver as NovaQuickMenu).dismiss()
            5 -> (receiver as Game).endSession()
            6 -> (receiver as Game).disconnect()
            7 -> with(receiver as Game) {
                // Null unless both the "UUID" intent extra and appUUID are present.
                return intent.getStringExtra("UUID")?.let { host -> appUUID?.let { app -> RequestedEntry(host, app) } }
            }

            8 -> return (receiver as Game).canReportMoment()
            9 -> return (receiver as Game).captureMomentSnapshot()
            10 -> with(receiver as NovaWorkingBaselinePages) {
                val entry = flow.entry()
                val content = when {
                    // The entry and active checks come first, so the store is only inspected for
                    // an active flow with an entry.
                    entry == null -> Compared.NoEntry; !flow.isActive() -> Compared.NotActive
                    else -> when (val inspect = flow.store.inspect(entry).loaded) {
                        // A stored baseline that can't be read maps to Unreadable, which is kept
                        // apart from having none at all.
                        NovaWorkingBaselineStore.Loaded.None -> Compared.None; NovaWorkingBaselineStore.Loaded.Broken -> Compared.Unreadable
                        is NovaWorkingBaselineStore.Loaded.Found -> {
                            val current = flow.snapshot()
                            // The flow can stop between isActive() and snapshot(). A null snapshot
                            // is then reported as NotActive rather than compared.
                            if (current == null) Compared.NotActive
                            else Compared.Shown(NovaWorkingBaseline.compare(inspect.baseline, current))
                        }
                    }
                }
                val message = when (content) {
                    is Compared.Shown -> content.comparison.let { comparison ->
                        val unknown = context.getString(R.string.nova_working_baseline_unknown)
                        buildString {
                            append(context.getString(R.string.nova_working_baseline_compare_baseline, NovaSkyQuiet.withZone(context, comparison.baselineMarkedAtUtc), comparison.baselineSampleAgeMs)).appendLine()
                            append(
                                if (comparison.nowCurrent && comparison.nowSampleAgeMs != null) {
                                    context.getString(R.string.nova_working_baseline_compare_now, NovaSkyQuiet.withZone(context, comparison.nowMarkedAtUtc), comparison.nowSampleAgeMs)
                                } else context.getString(R.string.nova_working_baseline_compare_now_unavailable, NovaSkyQuiet.withZone(context, comparison.nowMarkedAtUtc))
                            ).appendLine()
                            append(context.getString(R.string.nova_working_baseline_compare_freshness)).appendLine().appendLine()
                            append(context.getString(R.string.nova_working_baseline_compare_context)).appendLine()
                            comparison.context.forEach { line ->
                                val match = when (line.match) {
                                    NovaWorkingBaseline.Match.SAME -> R.string.nova_working_baseline_match_same
                                    NovaWorkingBaseline.Match.DIFFERENT -> R.string.nova_working_baseline_match_different
                                    NovaWorkingBaseline.Match.UNKNOWN -> R.string.nova_working_baseline_unknown
                                }
                                val item = when (line.item) {
                                    ContextItem.ROLE -> R.string.nova_working_baseline_item_role
                                    ContextItem.REQUESTED_RESOLUTION -> R.string.nova_working_baseline_item_requested_resolution
                                    ContextItem.REQUESTED_FPS -> R.string.nova_working_baseline_item_requested_fps
                                    ContextItem.REQUESTED_BITRATE -> R.string.nova_working_baseline_item_requested_bitrate
                                    ContextItem.REQUESTED_CODEC -> R.string.nova_working_baseline_item_requested_codec
                                    ContextItem.DECODER_CODEC -> R.string.nova_working_baseline_item_decoder_codec
                                    ContextItem.DECODER_COMPONENT -> R.string.nova_working_baseline_item_decoder_component
                                    ContextItem.DECODED_RESOLUTION -> R.string.nova_working_baseline_item_decoded_resolution
                                    ContextItem.NOVA_VERSION -> R.string.nova_working_baseline_item_nova_version
                                    ContextItem.DEVICE -> R.string.nova_working_baseline_item_device
                                }
                                // Each side that is null prints as the shared "unknown" text, for
                                // example "Role: unknown → host · Different".
                                append(
                                    "${context.getString(item)}: ${line.baseline ?: unknown} → ${line.now ?: unknown} · ${context.getString(match)}"
                                ).appendLine()
                            }
                            // A null knownClientContextMatches picks the unknown wording. It does
                            // not fall back to same or differs.
                            append(
                                context.getString(
                                    when (comparison.knownClientContextMatches) {
                                        true -> R.string.nova_working_baseline_context_all_same
                                        false -> R.string.nova_working_baseline_context_differs
                                        null -> R.string.nova_working_baseline_context_unknown
                                    }
                                )
                            ).appendLine().appendLine()
                            append(context.getString(R.string.nova_working_baseline_compare_readings)).appendLine()
                            comparison.readings.forEach { line ->
                                val label = when (line.item) {
                                    ReadingItem.RENDERED_FPS -> R.string.nova_working_baseline_reading_rendered_fps
                                    ReadingItem.RECEIVED_FPS -> R.string.nova_working_baseline_reading_received_fps
                                    ReadingItem.DECODE_TIME_MS -> R.string.nova_working_baseline_reading_decode_time
                                    ReadingItem.HOST_PROCESSING_LATENCY_MS -> R.string.nova_working_baseline_reading_host_processing
                                    ReadingItem.FRAME_LOSS_PCT -> R.string.nova_working_baseline_reading_frame_loss
                                    ReadingItem.CONTROL_RTT_MS -> R.string.nova_working_baseline_reading_control_rtt
                                    ReadingItem.CONTROL_RTT_VARIANCE_MS -> R.string.nova_working_baseline_reading_control_rtt_variance
                                }
                                append(
                                    "${context.getString(label)}: ${NovaSpacesCopy.value(line.item, line.baseline) ?: unknown} → ${NovaSpacesCopy.value(line.item, line.now) ?: unknown}"
                                ).appendLine()
                            }
                            appendLine()
                            // The provenance note is added if either side decoded with "pyrowave",
                            // not only when both did.
                            if (comparison.context.any { it.item == ContextItem.DECODER_CODEC && (it.baseline == "pyrowave" || it.now == "pyrowave") }) {
                                appendLine(context.getString(R.string.nova_pyrowave_output_provenance))
                            }
                            append(context.getString(R.string.nova_link_baseline)).appendLine().append(
                                NovaSpaceUiState.describe(
                                    context,
                                    comparison.baselineNetwork
                                )
                            ).appendLine().appendLine()
                            append(context.getString(R.string.nova_link_current)).appendLine().append(NovaSpaceUiState.describe(context, comparison.currentNetwork)).appendLine().appendLine()
                            // This closing line is always appended, after both network
                            // descriptions.
                            append(context.getString(R.string.nova_working_baseline_not_compared))
                        }
                    }
                    Compared.NoEntry -> context.getString(R.string.nova_working_baseline_no_entry)
                    Compared.NotActive -> context.getString(R.string.nova_working_baseline_compare_not_active)
                    Compared.None -> context.getString(R.string.nova_working_baseline_compare_none)
                    Compared.Unreadable -> context.getString(R.string.nova_working_baseline_compare_unreadable)
                }
                // The notice id is fixed, so every comparison notice shares one id.
                return Notice("nova-working-baseline-compare", context.getString(R.string.nova_working_baseline_compare_title), message, null, context.getString(R.string.nova_working_baseline_done))
            }
            11 -> (receiver as NovaPanelState).close()
            12 -> (receiver as OnBackPressedDispatcher).onBackPressed()
            13 -> (receiver as ExternalDisplayControlHost).prepareForSoftKeyboard()
            14 -> (receiver as NovaPanelState).close()
            15 -> with(receiver as NovaSurfaces) {
                // The window is closed only when the panel is closed and no states remain. The
                // window is cleared before closeNow(), so a call made during closing finds no
                // window.
                if (!panel.isOpen() && stateList.value.isEmpty()) window?.let { live ->
                    window = null; live.closeNow()
                    // The saved focus target is reset to None as it is taken, so it is restored at
                    // most once.
                    val restore = panel.closedReturnFocus; panel.closedReturnFocus = NovaFocusReturn.None
                    val placement = placement
                    // Focus is restored only for Screen placement. Other placements drop the saved
                    // target.
                    if (placement is NovaWindowPlacement.Screen) {
                        val host = placement.hostView
                        // Posting defers the restore to a later run of the host view's message
                        // queue instead of running it inside this close.
                        host.post { focusReturn.restore(restore, host) }
                    }
                }
            }
            // Id 16 and every unknown id run the receiver as a Runnable. Any other receiver type
            // throws ClassCastException.
            16 -> (receiver as Runnable).run()
            else -> (receiver as Runnable).run()
        }
        return Unit
    }
}

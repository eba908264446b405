/*
 * Packs several unrelated zero-argument callbacks into one class: the five untyped slots hold
 * captured values, and classId picks which body invoke runs and how each slot is cast. Body 0
 * either relaunches the stream when the host reports a relaunch-needed sync state or starts a
 * sync-status task. Body 1 forwards a Bluetooth report with a report-id byte in front. Body 2
 * resets exposure-ports request state, and body 3 shows a timed profile-reset message. Body 4
 * reopens a menu when a codec row can be chosen, and any other id seeds the pager drag offset.
 */
package com.calmerix.nova.ui

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration.FormatOption
import com.calmerix.nova.utils.ServerHelperDoNetworkTestTask

import kotlin.jvm.internal.Ref

class NovaQuickMenuLambda47(
    val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fifth: Any?, val classId: Int,
) : () -> Any? {
    /**
     * Moves the arguments into the slots body 3 reads (menu to second, result to third, current to
     * fourth, statusMessage to fifth) and fixes classId to 3.
     */
    constructor(
        step: Ref.BooleanRef, result: Boolean?, menu: NovaQuickMenu, statusMessage: Ref.ObjectRef<String?>, current: NovaCommandCenterHostStatus,
    ) : this(step, menu, result, current, statusMessage, 3)

    override fun invoke(): Any? {
        // classId selects which of the merged lambda bodies runs
        when (classId) {
            0 -> {
            // A null client makes this body a no-op, and the remaining slots are cast only after
            // this check.
            val client = first as PolarisApiClient? ?: return Unit
            val menu = second as NovaQuickMenu
            val game = menu.game
            val session = third as NovaQuickMenu.MenuSession
            val status = fourth as NovaCommandCenterHostStatus
            val current = fifth as NovaCommandCenterHostStatus
            // If the status, sync status or state is null, this comparison is false, so a missing
            // state falls through to the sync-status task.
            if (status.status?.syncStatus?.state.equals("needs_relaunch", ignoreCase = true)) {
                // Dismisses the menu, shows the notice and relaunches, then returns so no
                // sync-status task is launched.
                menu.dismiss()
                NovaSkyQuiet.show(
                    game,
                    session.anchor,
                    game.getString(R.string.nova_quick_menu_relaunching_sync),
                )
                game.relaunchStream()
                return Unit
            }
            game.launchRuntimeIo(
                "NovaQuickMenuSyncStatus", ServerHelperDoNetworkTestTask(client, menu, current, null, 12),
            )
            }
            1 -> {
            val transport = first as SteamControllerBleTransport
            val callback = second as SteamControllerBleTransport.LinkCallback
            val gatt = third as BluetoothGatt
            val characteristic = fourth as BluetoothGattCharacteristic
            val report = fifth as ByteArray
            // The counter is decremented before any early return, so a dropped report still
            // releases its queued count.
            transport.queuedReports.decrementAndGet()
            val link = callback.link
            // Drops reports from a stale link. The transport must be open and unfinished and still
            // own this callback's link, and that link must still hold this exact GATT object.
            if (transport.closed || transport.finished || transport.link !== link || link.gatt !== gatt) return Unit
            // Only non-empty reports of at most 63 bytes from a ready link pass, so with the id
            // byte added the forwarded array is at most 64 bytes.
            if (!callback.link.ready || report.isEmpty() || report.size > 63) return Unit
            // Routes are matched to the characteristic by identity, and a characteristic with no
            // route drops the report.
            val route = callback.link.routes.firstOrNull { it.characteristic === characteristic } ?: return Unit
            // Example: a 10-byte report on a route with reportId 3 becomes 11 bytes, 3 followed by
            // the ten report bytes.
            val translated = ByteArray(report.size + 1)
            translated[0] = route.reportId.toByte()
            report.copyInto(translated, 1)
            // closed is read again at delivery, and a null observer drops the report without
            // notice.
            transport.observer?.takeIf { !transport.closed }?.onReport(translated)
            }
            2 -> {
            val authority = first as Ref.ObjectRef<NovaClientSettingsWriteAuthority?>
            val sessionIsCurrent = second as Ref.BooleanRef
            val exposurePorts = third as NovaLaunchPreflightRequestFence
            val exposurePortsBusy = fourth as MutableState<Boolean>
            val exposurePortsResult = fifth as MutableState<Any?>
            // Deactivates any held write authority; a null element is skipped.
            authority.element?.active?.set(false)
            // Only a busy request sets sessionIsCurrent and advances the fence generation. An idle
            // state leaves both unchanged, and busy and result are cleared in either case.
            if (exposurePortsBusy.value) {
                sessionIsCurrent.element = true
                exposurePorts.generation += 1L
            }
            exposurePortsBusy.value = false
            exposurePortsResult.value = null
            }
            3 -> {
            val step = first as Ref.BooleanRef
            val game = (second as NovaQuickMenu).game
            val statusMessage = fifth as Ref.ObjectRef<String?>
            val current = fourth as NovaCommandCenterHostStatus
            // Clears the step flag before the outcome message is chosen.
            step.element = false
            val result = third as Boolean?
            val message = when (result) {
                // A true, false or null result picks the cleared, empty or failed message
                // respectively.
                true -> game.getString(R.string.nova_library_reset_game_profile_cleared)
                false -> game.getString(R.string.nova_library_reset_game_profile_empty)
                null -> game.getString(R.string.nova_library_reset_game_profile_failed)
            }
            statusMessage.element = message
            NovaQuickMenu.refreshState(current)
            // After 4000 ms the message is cleared and the state refreshed only if the slot still
            // holds this same instance, compared by identity rather than content.
            game.window.decorView.postDelayed({
                if (statusMessage.element === message) {
                    statusMessage.element = null
                    NovaQuickMenu.refreshState(current)
                }
            }, 4000)
            }
            4 -> {
            // The codec check runs with FORCE_PYROWAVE as the option under test, and reopen is
            // called only when it returns true.
            val reopen = first as () -> Any?
            if (NovaSpacesCopy.novaPlaySetupHostCodecRowCanChoose(
                    second as NovaQuickMenuOpenCodecCheck,
                    third as NovaHostConsoleCodecCheck,
                    fourth as NovaHostConsoleCodecCheck,
                    fifth as NovaHostConsoleCodecCheck,
                    FormatOption.FORCE_PYROWAVE)
            ) {
                reopen()
            }
            }
            else -> {
            val pagerDragOffset = first as MutableFloatState
            val pagerSnapOffset = second as Animatable<Float, *>
            val pagerOffsetSeeded = third as MutableState<Boolean>
            val pagerDragFlag = fourth as State<Boolean>
            val pagerFlagState = fifth as State<Boolean>
            // Copies the snap animation's current value into the drag offset and marks it seeded,
            // only while the drag flag is true and the other flag is false.
            if (pagerDragFlag.value && !pagerFlagState.value) {
                pagerDragOffset.floatValue = pagerSnapOffset.value
                pagerOffsetSeeded.value = true
            }
            }
        }
        return Unit
    }
}

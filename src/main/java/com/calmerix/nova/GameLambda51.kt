package com.calmerix.nova

import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.preference.r8.PreferenceManager
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.computers.PollingTuple
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaHudCorner
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.utils.Dialog

/**
 * Runnable that performs one of several deferred actions, selected by [classId].
 */
class GameLambda51 : Runnable {
    /**
     * Selects the action in run(). The types expected in first and second depend on this value,
     * and a mismatch fails with ClassCastException when run.
     */
    val classId: Int
    val second: Any?
    val first: Any?

    constructor(l: Long?, game: Game?) {
        // This constructor is the timeout re-check (case 14): second is the offset and first the
        // Game.
        classId = 14
        second = l
        first = game
    }

    private fun runComputerPoll() {
        val service = first as ComputerManagerService
        val tuple = second as PollingTuple
        // Stops quietly once polling is switched off.
        if (!service.pollingActive) return
        try {
            synchronized(tuple.networkLock) {
                // Identity check under the lock. A tuple that was replaced or removed from the map
                // must not poll again.
                if (service.pollingTuples[tuple.computer.uuid] !== tuple) return
                // offlineCount grows by one per failed poll and is reset to 0 by any success.
                if (!service.runPoll(tuple.computer, false, tuple.offlineCount)) {
                    LimeLog.logger.warning(
                        tuple.computer.name + " is offline (try " + tuple.offlineCount + ")"
                    )
                    tuple.offlineCount++
                } else {
                    tuple.lastSuccessfulPollMs = SystemClock.elapsedRealtime()
                    tuple.offlineCount = 0
                }
            }
        } catch (_: InterruptedException) {
            // Restores the interrupt flag so the owning thread can still see the request to stop.
            Thread.currentThread().interrupt()
        }
    }

    private fun runQuickMenuRefresh() {
        val ref = first as kotlin.jvm.internal.Ref.BooleanRef
        val status = second as NovaCommandCenterHostStatus
        ref.element = false
        NovaQuickMenu.refreshState(status)
    }

    private fun runHudPosition() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val view = second as androidx.compose.ui.platform.ComposeView
        // The HUD view may have been replaced since this was posted. A stale view is ignored.
        if (hud.hudView !== view) {
            return
        }
        val root = hud.positionRoot ?: return
        hud.hudMarginPx(true)
        hud.restoreHudPosition(view, root)
    }
    private fun runHudCorner() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val corner = second as NovaHudCorner
        val context = hud.activity as android.content.Context
        val prefs = context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context),
            android.content.Context.MODE_PRIVATE
        )
        // The position is saved even when no HUD is shown, and the absolute x/y keys are removed
        // so only the fractions remain.
        prefs.edit()
            .putFloat("nova_polaris_hud_position_x_fraction", corner.x)
            .putFloat("nova_polaris_hud_position_y_fraction", corner.y)
            .remove("nova_polaris_hud_x")
            .remove("nova_polaris_hud_y")
            .apply()
        val target = hud.hudView ?: return
        val root = hud.positionRoot ?: return
        hud.hudMarginPx(true)
        hud.restoreHudPosition(target, root)
    }

    private fun runHudLongPress() {
        val hud = first as com.calmerix.nova.ui.NovaStreamHud
        val view = second as View
        // Cleared before the checks, so a press that is abandoned below is not left pending.
        hud.pendingLongPress = null
        val activity = hud.activity as android.app.Activity
        // Nothing happens if the HUD view was replaced or detached, or the activity is ending.
        if (hud.hudView !== view || !(view as androidx.compose.ui.platform.ComposeView).isAttachedToWindow ||
            activity.isFinishing || activity.isDestroyed) {
            return
        }
        hud.longPressTriggered = true
        val context = view.context
        val prefs = context.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(context),
            android.content.Context.MODE_PRIVATE
        )
        // Haptics default to on when the preference was never set.
        if (prefs.getBoolean("nova_haptic_feedback", true)) {
            view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        }
        hud.onCommandCenterRequested()
    }

    override fun run() {
        when (classId) {
            11 -> {
                val pcView = first as PcView
                val addr = second as String
                val scope = PcView.serverRemovalScope
                // Pending pairing data is dropped so a later attempt starts clean.
                pcView.pendingPairingAddress = null
                pcView.pendingPairingPin = null
                pcView.pendingPairingPassphrase = null
                val message = pcView.getString(R.string.hosts_pairing_failed_title)
                val msg = pcView.getString(R.string.hosts_qr_unreachable, addr)
                pcView.showHostsNotice(message, msg)
                return
            }

            12 -> {
                val shortcutTrampoline = first as ShortcutTrampoline
                val intent = second as Intent
                val mIntentStack = shortcutTrampoline.intentStack
                // The given intent goes last, so it ends up on top of the launched stack.
                mIntentStack.add(intent)
                shortcutTrampoline.finish()
                shortcutTrampoline.startActivities(mIntentStack.toTypedArray<Intent?>())
                return
            }

            13 -> {
                val binder = first as ComputerManagerService.ComputerManagerBinder
                val trampoline = second as ShortcutTrampoline
                binder.waitForReady()
                trampoline.managerBinder = binder
                trampoline.computer = binder.getComputer(trampoline.uuidString)

                val computer = trampoline.computer
                if (computer == null) {
                    Dialog.displayDialog(
                        trampoline,
                        trampoline.getString(R.string.conn_error_title),
                        trampoline.getString(R.string.scut_pc_not_found), true, null, null, false
                    )

                    trampoline.blockingLoadSpinner?.dismiss()
                    trampoline.blockingLoadSpinner = null

                    if (trampoline.managerBinder != null) {
                        trampoline.unbindService(trampoline.serviceConnection)
                        trampoline.managerBinder = null
                    }
                } else {
                    // Cached state is invalidated before polling so the listener sees fresh
                    // results.
                    binder.invalidateStateForComputer(computer.uuid)
                    binder.startPolling(trampoline.pollingListener(binder))
                }
                return
            }
            15 -> {
                val handler = first as ControllerHandler
                val device = second as ControllerHandler.InputDeviceContext
                if (handler.stopped || device.destroyed) return
                val accelRateHz = device.accelReportRateHz.toInt()
                // A rate of 0 means off. Rates are re-sent only for sensors without a local
                // listener (1 is accelerometer, 2 is gyro).
                if (accelRateHz != 0 && device.accelListener == null) {
                    handler.handleSetMotionEventState(
                        device.controllerNumber,
                        1.toByte(), accelRateHz.toShort()
                    )
                }
                val gyroRateHz = device.gyroReportRateHz.toInt()
                if (gyroRateHz != 0 && device.gyroListener == null) {
                    handler.handleSetMotionEventState(
                        device.controllerNumber,
                        2.toByte(), gyroRateHz.toShort()
                    )
                }
                return
            }

            16 -> {
                val transport = first as SteamControllerBleTransport
                @Suppress("UNCHECKED_CAST")
                val operation = second as () -> Unit
                transport.guarded(operation)
                return
            }

            18 -> {
                runComputerPoll()
            }

            23 -> {
                runQuickMenuRefresh()
            }

            25 -> {
                runHudCorner()
            }

            26 -> {
                runHudPosition()
            }

            27 -> {
                runHudLongPress()
            }
        }
    }

    constructor(
        first: Any?,
        classId: Int,
        second: Any?
    ) {
        this.classId = classId
        this.first = first
        this.second = second
    }
}

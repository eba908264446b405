/*
 * Packs several small deferred tasks into one Runnable. The constructor captures three untyped
 * arguments and a classId. run() casts the arguments to the types that body expects and executes
 * it. The bodies release held modifier keys at the host, send a Wake-on-LAN packet and show a
 * notice, and settle a Steam controller BLE connect attempt. Others release an upscaler window
 * behind a latch and handle menu and quit results. Callers must pass the arguments in the order
 * and types the chosen body casts to, or run() throws a ClassCastException.
 */
package com.calmerix.nova

import com.calmerix.nova.pre.R

// Runs one of several captured bodies, picked by classId, on the three captured arguments.
class GameLambda85(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val classId: Int,
) : java.lang.Runnable {
    /**
     * Takes its arguments in a different order, storing the uuid as arg0 and the pending reference
     * as arg1, and always selects body 7.
     */
    constructor(arg1: kotlin.jvm.internal.Ref.ObjectRef<String?>, arg0: String, arg2: com.calmerix.nova.ui.NovaCommandCenterHostStatus) : this(arg0 as Any?, arg1 as Any?, arg2 as Any?, 7)

    override fun run() {
        // A classId that matches no listed branch, 1 and 2 included, runs the final else body.
        when (classId) {
            0 -> {
                val modifierList = arg0 as ShortArray
                val lModifierFlags = arg1 as kotlin.jvm.internal.Ref.ObjectRef<ByteArray?>
                val conn = arg2 as com.calmerix.nova.nvstream.NvConnection
                // Releases the modifiers last-pressed first. Example: modifiers [0xA0, 0xA2] with
                // flags 0x03 send 0xA2 up with flags 0x01, then 0xA0 up with flags 0x00.
                for (i in modifierList.indices.reversed()) {
                    val modifier = modifierList[i]
                    // Modifiers outside these four map to 0, so their key-up leaves the flag byte
                    // as it was.
                    val modifierFlag = when (modifier.toInt()) {
                        0x5B -> 0x08 // VK_LWIN
                        0xA0 -> 0x01 // VK_LSHIFT
                        0xA2 -> 0x02 // VK_LCTRL
                        0xA4 -> 0x04 // VK_LALT
                        else -> 0
                    }

                    // The bit is cleared before sending, so each key-up reports only the modifiers
                    // still held. The byte lives in the shared ref, so the change carries into the
                    // next iteration.
                    lModifierFlags.element!![0] = (lModifierFlags.element!![0].toInt()).and(modifierFlag.inv()).toByte()

                    conn.sendKeyboardInput(modifier, 4.toByte(), lModifierFlags.element!![0], 0)
                }
            }
            // Bodies 1 and 2 were the libraries' own (Compose's text toolbar start, EmojiCompat's font
            // loading), merged in by the optimizer; the real libraries run theirs.
            3 -> {
                val computer = arg0 as com.calmerix.nova.nvstream.http.ComputerDetails
                val pcView = arg1 as PcView
                val existingUuid = arg2 as String
                // Only an IOException turns into the failure notice; any other exception from the
                // send leaves run() without showing a notice.
                val message = try {
                    com.calmerix.nova.nvstream.wol.WakeOnLanSender.sendWolPacket(computer)
                    pcView.getString(R.string.wol_waking_msg)
                } catch (e: java.io.IOException) {
                    pcView.getString(R.string.wol_fail)
                }
                pcView.showHostsNotice(existingUuid, message)
            }
            4 -> {
                val trans = arg0 as com.calmerix.nova.binding.input.driver.SteamControllerBleTransport
                val lnk = arg1 as com.calmerix.nova.binding.input.driver.SteamControllerBleTransport.Link?
                val err = arg2 as com.calmerix.nova.binding.input.driver.SteamControllerTransport.Failure?
                trans.guarded {
                    trans.pending = null
                    trans.postStatus(
                        com.calmerix.nova.binding.input.driver.SteamControllerTransport.Status.IDLE,
                        err,
                    )
                    // A clean finish while a connection is still wanted schedules another attempt
                    // on the offload executor. A clean finish that is no longer wanted just stays
                    // IDLE.
                    if (err == null && trans.desired) {
                        trans.offload.execute({ trans.attemptLocked(lnk!!) })
                    } else if (err != null) {
                        trans.stop(lnk!!)
                        trans.postStatus(
                            com.calmerix.nova.binding.input.driver.SteamControllerTransport.Status.FAILED,
                            err,
                        )
                    }
                }
            }
            5 -> {
                val releaseStarted = arg0 as kotlin.jvm.internal.Ref.BooleanRef
                val upscaleControl = arg1 as com.calmerix.nova.binding.video.MediaCodecGlesUpscaler
                val releaseWindowDone = arg2 as java.util.concurrent.CountDownLatch
                // The finally counts the latch down even if releaseWindow throws, so a thread
                // waiting on it is released. In that case releaseStarted keeps its earlier value.
                try {
                    releaseStarted.element = upscaleControl.releaseWindow()
                } finally {
                    releaseWindowDone.countDown()
                }
            }
            6 -> {
                val novaMenu = arg0 as com.calmerix.nova.ui.NovaQuickMenu
                val write = arg1 as String
                val refreshAfter = arg2 as kotlin.jvm.functions.Function0<kotlin.Unit>
                novaMenu.pendingWrites.remove(write)
                refreshAfter()
            }
            7 -> {
                val uuid = arg0 as String
                val pendingUuid = arg1 as kotlin.jvm.internal.Ref.ObjectRef<String?>
                val status = arg2 as com.calmerix.nova.ui.NovaCommandCenterHostStatus
                // A reply for a uuid that is no longer pending is dropped, so only the latest
                // request refreshes the menu state.
                if (pendingUuid.element == uuid) {
                    pendingUuid.element = null
                    com.calmerix.nova.ui.NovaQuickMenu.refreshState(status)
                }
            }
            8 -> {
                val quitRefusal = arg0 as com.calmerix.nova.utils.ServerHelper.QuitRefusal?
                val activity = arg1 as android.app.Activity
                val appName = arg2 as com.calmerix.nova.nvstream.http.NvApp
                // No haptic plays when the refusal says the host is still closing the app.
                when {
                    quitRefusal == null ->
                        com.calmerix.nova.ui.NovaHaptics.play(
                            activity,
                            activity.window?.decorView,
                            com.calmerix.nova.ui.NovaHapticCue.END_CONFIRMED,
                        )
                    !quitRefusal.stillClosing ->
                        com.calmerix.nova.ui.NovaHaptics.play(
                            activity,
                            activity.window?.decorView,
                            com.calmerix.nova.ui.NovaHapticCue.REFUSED,
                        )
                }
                // Only a refusal gets a dialog.
                if (quitRefusal != null) {
                    val endFailedTitle = activity.getString(R.string.nova_library_end_failed)
                    // A blank refusal reason falls back to the generic message that names the app.
                    val message =
                        quitRefusal.reason.takeIf { it.isNotBlank() }
                            ?: activity.getString(
                                R.string.hosts_end_failed_message,
                                appName.appName
                            )
                    com.calmerix.nova.utils.Dialog.displayDialog(
                        activity,
                        endFailedTitle,
                        message,
                        false,
                        null,
                        null,
                        false,
                    )
                }
            }
            else -> {
                val quitRefusal = arg0 as com.calmerix.nova.utils.ServerHelper.QuitRefusal?
                val showEndingSpinner = arg1 as kotlin.jvm.functions.Function1<com.calmerix.nova.utils.ServerHelper.QuitRefusal?, kotlin.Unit>
                val activity = arg2 as android.app.Activity
                when {
                    quitRefusal == null ->
                        com.calmerix.nova.ui.NovaHaptics.play(
                            activity,
                            activity.window?.decorView,
                            com.calmerix.nova.ui.NovaHapticCue.END_CONFIRMED,
                        )
                    !quitRefusal.stillClosing ->
                        com.calmerix.nova.ui.NovaHaptics.play(
                            activity,
                            activity.window?.decorView,
                            com.calmerix.nova.ui.NovaHapticCue.REFUSED,
                        )
                }
                // Runs for every outcome, including null for a quit the host confirmed.
                showEndingSpinner(quitRefusal)
            }
        }
    }
}

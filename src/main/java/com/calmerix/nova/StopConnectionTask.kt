package com.calmerix.nova

import android.widget.Toast

import com.google.zxing.client.android.AmbientLightManager
import com.google.zxing.client.android.InactivityTimer
import com.journeyapps.barcodescanner.camera.CameraInstance
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHapticCue
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.ui.SessionProgressOverlay

/**
 * target must match classId, or the cast throws ClassCastException.
 */
internal class StopConnectionTask(
    private val target: Any,
    private val flag: Boolean,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val game = target as Game
                Toast.makeText(
                    game,
                    game.resources.getString(R.string.applist_quit_success) + " " + game.appName,
                    Toast.LENGTH_LONG
                ).show()
                // The haptic plays only when flag is set; the toast always shows.
                if (flag) {
                    NovaHaptics.play(game.applicationContext, null, NovaHapticCue.END_CONFIRMED)
                }
            }
            1 -> (target as AmbientLightManager).cameraManager.setTorch(flag)
            2 -> {
                val timer = target as InactivityTimer
                timer.onBattery = flag
                // Only a registered timer is touched: pending callbacks are cleared, and the
                // 300000 ms (5 minute) timeout is re-armed only while on battery.
                if (timer.registered) {
                    val handler = timer.handler
                    handler.removeCallbacksAndMessages(null)
                    if (timer.onBattery) {
                        handler.postDelayed(timer.callback, 300000L)
                    }
                }
            }
            3 -> (target as CameraInstance).cameraManager.setTorch(flag)
            else -> {
                val overlay = target as SessionProgressOverlay
                overlay.spaceSession = flag
                // Only turning the session on resets the overlay state; turning it off leaves the
                // state as it is.
                if (flag) {
                    overlay.overlayState.value = NovaSkyQuiet.fromSpace("initializing")
                }
            }
        }
    }
}

package com.calmerix.nova

import android.widget.Toast

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHapticCue
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.ui.SessionProgressOverlay

/**
 * target must match classId, or the cast throws ClassCastException.
 * Kinds 1 to 3 of the optimized build were the barcode scanner's torch and battery timer, library
 * code that no app code creates; they are left to the library.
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

/*
 * A single Runnable type that carries one of three posted actions, chosen by kind, on an untyped
 * target and argument. Kind 0 is the library easter egg: it closes the panel, starts a sky effect
 * and shows a success message whose string resource is in value. Kind 1 forwards value and
 * argument to the writer's mDiagnostics. Any other kind sets a modifier-key state on a keyboard
 * controller and may give haptic feedback on a view. The first secondary constructor fixes kind 0;
 * the second takes the kind last and reorders the fields.
 */
package com.calmerix.nova.ui

import android.os.SystemClock
import android.view.View
import androidx.profileinstaller.DeviceProfileWriter
import androidx.profileinstaller.r8.mDiagnostics
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardLayoutController
import com.calmerix.nova.ui.panel.of
import kotlin.random.Random

class NovaPostedAction private constructor(
    private val kind: Int,
    private val target: Any,
    private val argument: Any?,
    private val value: Int,
) : Runnable {

    constructor(activity: NovaLibraryActivity, code: NovaEasterEggs.Code, messageRes: Int) :
        this(0, activity, code, messageRes)

    constructor(target: Any, value: Int, argument: Any?, kind: Int) : this(kind, target, argument, value)

    override fun run() {
        when (kind) {
            0 -> {
                // Easter egg: close the panel, play the sky effect and confirm with a message.
                val activity = target as NovaLibraryActivity
                val code = argument as NovaEasterEggs.Code
                // A runnable that fires after the activity is finishing or destroyed returns
                // before touching the panel or views.
                if (activity.isFinishing || activity.isDestroyed) return
                of(activity).panel.close()
                // Ordinal 0 plays a 3 s burst and 1 a 6 s shower; 2 only shows the message. The
                // effects are skipped while NovaSkyQuiet.active, but the message still appears.
                when (code.ordinal) {
                    0 -> {
                        val sky = activity.librarySky
                        if (sky != null) {
                            val angles = sky.burstAngles
                            if (!NovaSkyQuiet.active) {
                                val now = SystemClock.uptimeMillis()
                                sky.burstStartedAt = now
                                sky.burstUntil = now + 3000L
                                for (i in angles.indices) {
                                    // Each angle falls in its own equal slice of the circle, with
                                    // a random offset inside it. For example, with 4 angles, i = 1
                                    // and a random value of 0.5 give 1.5 / 4 × 2π ≈ 2.36 rad.
                                    angles[i] = (Random.nextFloat() + i) / angles.size * 3.1415927f * 2.0f
                                }
                                sky.invalidate()
                                val redraw = sky.redrawWhenAMomentEnds
                                // Removing the pending redraw first means only one redraw stays
                                // scheduled, and it fires at the end of the latest window.
                                sky.removeCallbacks(redraw)
                                sky.postDelayed(redraw, 3000L)
                            }
                        }
                    }
                    1 -> {
                        val sky = activity.librarySky
                        if (sky != null && !NovaSkyQuiet.active) {
                            sky.showerUntil = SystemClock.uptimeMillis() + 6000L
                            sky.invalidate()
                            val redraw = sky.redrawWhenAMomentEnds
                            sky.removeCallbacks(redraw)
                            sky.postDelayed(redraw, 6000L)
                        }
                    }
                    2 -> Unit
                    else -> throw NoWhenBranchMatchedException()
                }
                // For kind 0, value holds a string resource id.
                val message = activity.getString(value)
                NovaSkyQuiet.showSuccess(activity, message, null)
            }
            1 -> (target as DeviceProfileWriter).mDiagnostics.onResultReceived(value, argument)
            else -> {
                val controller = target as KeyBoardLayoutController
                val view = argument as View
                controller.modifierKeyStates.set(value)
                if (controller.prefConfig.enableKeyboardVibrate) {
                    view.performHapticFeedback(3)
                }
            }
        }
    }
}

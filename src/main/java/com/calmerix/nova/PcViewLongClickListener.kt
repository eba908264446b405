/*
 * Long-click listener chosen by kind: kind 0 explains why a reachable host can't be put to sleep,
 * and any other kind switches the keyboard configure button into its movable mode with a toast and
 * a 100 ms vibration.
 */
package com.calmerix.nova

import android.view.View
import android.widget.Toast
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardController
import com.calmerix.nova.manager.HostPowerAction
import com.calmerix.nova.pre.R

/** Long-click handlers: host sleep preflight and keyboard configure button */
class PcViewLongClickListener(private val kind: Int, private val target: Any) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val pv = target as PcView
                // The long click is not consumed while a sleep sequence runs, when sleep is the
                // current action (the hold is then handled by the touch and key listeners), or
                // when the host is unreachable.
                if (pv.hostSleepSequence.isBusy || pv.currentHostPowerAction() == HostPowerAction.SLEEP || !pv.preferredHostIsReachable()) return false
                pv.showSleepNotice(pv.hostSleepRefusal())
                return true
            }
            else -> {
                val keyboardController = target as KeyBoardController
                Toast.makeText(keyboardController.context, keyboardController.context.getString(R.string.keyboard_configure_movable), Toast.LENGTH_SHORT).show()
                keyboardController.buttonConfigure.setTag("movable")
                keyboardController.vibrator.vibrate(100)
                return true
            }
        }
    }
}

/*
 * Runnable that performs one of several PcView actions, chosen by classId. The actions include
 * moving focus, making header quick actions focusable, a PyroWave probe, focusing the theme
 * button, the automatic update check, the QR scanner, finishing creation, and sharing. Each run
 * switches on classId again, so one instance always repeats the same action.
 */
package com.calmerix.nova

import android.view.View

import android.preference.PreferenceManager

import com.calmerix.nova.binding.video.PyroWave
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.share

import kotlinx.coroutines.Dispatchers

class PcViewExternalSyntheticLambda17(
    private val classId: Int,
    private val view: PcView
) : Runnable {

    override fun run() {
        // Ids 0 to 3 all move focus to the first server row, and any id outside 0 to 10 falls
        // through to share(view).
        when (classId) {
            0, 1, 2, 3 -> view.moveFocusToFirstServerRow()
            4 -> view.setHeaderQuickActionsFocusable(true)
            5 -> PyroWave.probe(view.applicationContext)
            6 -> view.findViewById<View>(R.id.actionTheme)?.requestFocus()
            7 -> view.setHeaderQuickActionsFocusable(true)
            8 -> {
                // Once PcView has shown its automatic update prompt, this id does nothing.
                if (!view.automaticUpdatePromptShown) {
                    val sharedPreferences = view.getSharedPreferences(
                        PreferenceManager.getDefaultSharedPreferencesName(view), 0)
                    val currentTimeMillis = System.currentTimeMillis()
                    // A missing key reads as 0, which counts as never checked. For example, a last
                    // check at 1,000 ms and a current time of 86,401,000 ms give a gap of
                    // 86,400,000, so the check launches.
                    val lastCheckMs = sharedPreferences.getLong("nova_update_last_auto_check_ms", 0L)
                    // Check for updates automatically at most once a day
                    if (lastCheckMs <= 0L || currentTimeMillis - lastCheckMs >= 86400000L) {
                        // The same timestamp that passed the gate is handed to
                        // runAutomaticUpdateCheck, which runs on the IO dispatcher.
                        view.runtimeTasks.launch(
                            "NovaAutomaticUpdateCheck",
                            Dispatchers.IO
                        ) { view.runAutomaticUpdateCheck(sharedPreferences, currentTimeMillis) }
                    }
                }
            }
            9 -> view.launchQrScanner()
            10 -> view.completeOnCreate()
            else -> share(view)
        }
    }
}

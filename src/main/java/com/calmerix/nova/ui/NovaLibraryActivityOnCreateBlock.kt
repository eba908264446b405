/*
 * Runs one of several coroutine bodies for the library activity, chosen by kind. Kinds 0 and 3
 * start kinds 1 and 2 under repeatOnLifecycle, so artwork snapshots and launcher-export state are
 * collected only while the activity is at least STARTED. Kind 4 rechecks Steam controller USB
 * access, and any other kind resets the controller hint chrome after a delay.
 */
package com.calmerix.nova.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.calmerix.nova.ui.panel.NovaSurfaces
import kotlinx.coroutines.delay

internal class NovaLibraryActivityOnCreateBlock(
    private val kind: Int,
    private val activity: NovaLibraryActivity,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                // repeatOnLifecycle starts a fresh kind-1 block each time the activity reaches
                // STARTED and cancels that block when the activity drops below STARTED.
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    NovaLibraryActivityOnCreateBlock(kind = 1, activity = activity).run()
                }
            }

            1 -> {
                activity.artworkLibraryUpdateViewModel.snapshot.collect(
                    NovaLibraryActivityArtworkCollector(activity = activity),
                )
            }

            2 -> {
                activity.launcherExport.state.collect(
                    NovaLibraryActivityLauncherExportCollector(activity = activity),
                )
            }

            3 -> {
                // This uses the same restart pattern as kind 0, for the launcher-export state
                // collector.
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    NovaLibraryActivityOnCreateBlock(kind = 2, activity = activity).run()
                }
            }

            4 -> {
                // After a short delay, re-check Steam controller USB access, but only while
                // the Activity is resumed and the controller setup panel is open.
                delay(750)
                // The lifecycle state is read after the delay, so an activity that was paused
                // during the wait skips the check.
                if (
                    activity.lifecycle.currentState >= Lifecycle.State.RESUMED &&
                        NovaSurfaces.existing(activity)?.panel
                            ?.contains("library-steam-controller-setup") == true
                ) {
                    activity.steamControllerUsbAccess =
                        activity.nativeControllerInput.steamControllerUsbAccessStatus()
                }
            }

            else -> {
                // Return the controller hint chrome to idle after a pause.
                delay(4000L)
                activity.controllerHintChromeState =
                    activity.controllerHintChromeState.reduce(NovaControllerHintChromeEvent.IDLE)
            }
        }
    }
}

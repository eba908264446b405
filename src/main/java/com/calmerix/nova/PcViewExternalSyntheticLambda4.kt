package com.calmerix.nova

import android.content.Intent

import androidx.lifecycle.lifecycleScope

import com.calmerix.nova.hosts.NovaHostCapabilityCache
import com.calmerix.nova.network.HostConnectionWatch
import com.calmerix.nova.network.HostNowPlayingWatch
import com.calmerix.nova.preferences.AddComputerManually

import kotlin.ResultKt

/**
 * Factory keyed by classId. It either builds a watcher or the capability cache, or runs an action
 * and returns Unit. Any id above 5 opens the releases page.
 */
class PcViewExternalSyntheticLambda4(
    private val classId: Int,
    private val view: PcView
) : () -> Any {

    override fun invoke(): Any =
        when (classId) {
            // Connection watch callbacks use ids 5 and 6, and now-playing callbacks use ids 3 and
            // 4.
            0 -> HostConnectionWatch(
                view.lifecycleScope,
                PcViewExternalSyntheticLambda12(5, view),
                PcViewExternalSyntheticLambda12(6, view)
            )
            1 -> HostNowPlayingWatch(
                view.lifecycleScope,
                PcViewExternalSyntheticLambda12(3, view),
                PcViewExternalSyntheticLambda12(4, view)
            )
            2 -> {
                view.launchQrScanner()
                Unit
            }
            3 -> {
                view.startActivity(Intent(view, AddComputerManually::class.java))
                Unit
            }
            4 -> NovaHostCapabilityCache(view.applicationContext)
            5 -> {
                view.cancelPendingHostSleep()
                Unit
            }
            else -> {
                ResultKt.launchUrl(view, "https://github.com/example-dev/example-app/releases")
                Unit
            }
        }
}

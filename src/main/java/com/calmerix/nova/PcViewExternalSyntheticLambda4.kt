/*
 * Zero-argument factory whose result depends on classId. Ids 0 and 1 build connection and
 * now-playing watchers bound to PcView's lifecycle scope, and id 4 builds a
 * NovaHostCapabilityCache. The remaining ids open a screen, cancel a pending host sleep or launch
 * a web page, and return Unit. Callers must cast the Any result to the type their id yields.
 */
package com.calmerix.nova

import android.content.Intent

import androidx.lifecycle.lifecycleScope

import com.calmerix.nova.hosts.NovaHostCapabilityCache
import com.calmerix.nova.network.HostConnectionWatch
import com.calmerix.nova.network.HostNowPlayingWatch
import com.calmerix.nova.network.HostConnectionEvidence
import com.calmerix.nova.network.HostConnectionObservation
import com.calmerix.nova.ui.NovaHostNowPlaying
import com.calmerix.nova.preferences.AddComputerManually

import kotlin.r8.ResultKt

@Suppress("UNCHECKED_CAST")
class PcViewExternalSyntheticLambda4(
    private val classId: Int,
    private val view: PcView
) : () -> Any {

    override fun invoke(): Any =
        when (classId) {
            // The callbacks are PcViewCallbacks instances cast to function types. These generic
            // casts are unchecked, which is why the suppression is needed, so a wrong signature
            // only fails when the callback is invoked.
            0 -> HostConnectionWatch(
                view.lifecycleScope,
                PcViewCallbacks(5, view) as (HostConnectionWatch.Target) -> () -> HostConnectionObservation?,
                PcViewCallbacks(6, view) as (Map<String, HostConnectionEvidence>) -> Unit
            )
            1 -> HostNowPlayingWatch(
                view.lifecycleScope,
                asker = PcViewCallbacks(3, view) as (HostNowPlayingWatch.Target) -> () -> NovaHostNowPlaying?,
                onChange = PcViewCallbacks(4, view) as (Map<String, NovaHostNowPlaying>) -> Unit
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

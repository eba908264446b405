package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisEventSource
import java.util.concurrent.atomic.AtomicLong
import javax.jmdns.JmDNS
import javax.jmdns.impl.JmDNSImpl
import kotlin.jvm.internal.Ref
import okhttp3.Dispatcher

class GameSyntheticLambda66(val target: Any, val value: Long, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val game = target as Game
                // The flag is only cleared if no newer reopen has bumped the generation since this
                // was scheduled.
                if ((game.companionControlReopenGeneration.delegate as AtomicLong).get() == value) {
                    game.companionControlsDismissedByUser = false
                }
            }
            1 -> {
                val source = target as PolarisEventSource
                // Reconnect with exponential backoff while this generation is still current
                var delay = 1000L
                // The loop ends as soon as the generation moves past value, including after an
                // interrupted sleep.
                while (source.generation.get() == value) {
                    try {
                        source.connect(value)
                        // A connect that returns normally resets the backoff to one second.
                        delay = 1000L
                    } catch (ex: Exception) {
                        // Warnings from a generation that has already been superseded are not
                        // logged.
                        if (source.generation.get() == value) {
                            LimeLog.logger.warning("Nova SSE: " + ex.javaClass.simpleName)
                        }
                    }
                    if (source.generation.get() != value) {
                        break
                    }
                    // The generation is checked again under the source's lock before delivering.
                    synchronized(source) {
                        if (source.generation.get() == value) {
                            val listener: Dispatcher = source.listener
                            val game = listener.executorServiceOrNull as Game
                            Game.startNovaEventSourceIfSupportedDeliverToCurrentSession(
                                game,
                                listener.readyAsyncCalls as Ref.ObjectRef<*>,
                                listener.runningAsyncCalls as PolarisApiClient,
                                GameSyntheticLambda48(game, 18)
                            )
                        }
                    }
                    try {
                        Thread.sleep(delay)
                    } catch (ex: InterruptedException) {
                        break
                    }
                    // The delay runs 1000, 2000, 4000, 8000, then 15000 ms, since 16000 is capped
                    // to 15000.
                    delay *= 2
                    if (delay > 15000L) {
                        delay = 15000L
                    }
                }
            }
            else -> {
                val dns = target as JmDNS
                JmDNSImpl.waitForInfoData((dns as JmDNSImpl).resolveServiceInfo("_nvstream._tcp.local.", null, "", false), value)
            }
        }
    }
}

/*
 * Runs one of three background or delayed jobs, chosen by kind, where value is a generation number
 * or a timeout. Kind 0 clears the Game's user-dismissed flag for companion controls, but only if
 * no newer reopen generation has been set. Kind 1 keeps reconnecting a PolarisEventSource with
 * doubling delays until its generation changes or the thread is interrupted. Any other kind asks
 * JmDNS for a service on the given type, with value as the timeout.
 */
package com.calmerix.nova

import com.calmerix.nova.api.PolarisEventSource
import javax.jmdns.JmDNS

class GameSyntheticLambda66(val target: Any, val value: Long, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val game = target as Game
                // A stale reopen from an older generation leaves the flag untouched.
                if (game.companionControlReopenGeneration.get() == value) {
                    game.companionControlsDismissedByUser = false
                }
            }
            1 -> {
                val source = target as PolarisEventSource
                // Reconnect with exponential backoff while this generation is still current
                var delay = 1000L
                while (source.generation.get() == value) {
                    try {
                        source.connect(value)
                        // A connect that returns without throwing resets the backoff to 1 s.
                        delay = 1000L
                    } catch (ex: Exception) {
                        // Failures are logged only while this generation is still current, so
                        // errors after a stop stay quiet.
                        if (source.generation.get() == value) {
                            LimeLog.logger.warning("Nova SSE: " + ex.javaClass.simpleName)
                        }
                    }
                    if (source.generation.get() != value) {
                        break
                    }
                    // The generation is checked again under the source's monitor before the
                    // listener's Game is asked to start delivery.
                    synchronized(source) {
                        if (source.generation.get() == value) {
                            val listener = source.listener as Game.NovaEventSourceListener
                            val game = listener.game
                            Game.startNovaEventSourceIfSupportedDeliverToCurrentSession(
                                game,
                                listener.source,
                                listener.client,
                                GameLambda48(game, 18)
                            )
                        }
                    }
                    try {
                        Thread.sleep(delay)
                    } catch (ex: InterruptedException) {
                        // An interrupt during the wait ends the loop at once.
                        break
                    }
                    // Delays run 1, 2, 4 and 8 s, then hold at the 15 s cap.
                    delay *= 2
                    if (delay > 15000L) {
                        delay = 15000L
                    }
                }
            }
            else -> {
                // The optimized build inlined the library's own resolve-and-wait here; the public call does both.
                (target as JmDNS).requestServiceInfo("_nvstream._tcp.local.", null, false, value)
            }
        }
    }
}

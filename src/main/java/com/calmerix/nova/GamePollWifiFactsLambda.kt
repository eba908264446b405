/*
 * Captures an epoch, a target and a value at construction and evaluates them later when invoked.
 * Each public constructor fixes the kind. Kind 0 returns Unit, and kind 1 returns a Boolean that
 * callers must cast.
 */
package com.calmerix.nova

import android.os.SystemClock
import com.calmerix.nova.diagnostics.NovaNetworkEvidence
import com.calmerix.nova.ui.NovaClientSettingsWriteAuthority
import com.calmerix.nova.ui.NovaPolarisSyncEngine

// Kind 0 applies the Wi-Fi facts only if this poll is still current;
// kind 1 reports whether a sync engine write is still live.
class GamePollWifiFactsLambda private constructor(
    private val kind: Int,
    private val epoch: Long,
    private val target: Any?,
    private val value: Any?,
) : kotlin.jvm.functions.Function0<Any> {
    constructor(epoch: Long, game: Game, wifi: NovaNetworkEvidence.Wifi) : this(0, epoch, game, wifi)

    constructor(
        engine: NovaPolarisSyncEngine,
        epoch: Long,
        authority: NovaClientSettingsWriteAuthority,
    ) : this(1, epoch, engine, authority)

    override fun invoke(): Any =
        when (kind) {
            0 -> {
                val game = target as Game
                val wifi = value as NovaNetworkEvidence.Wifi
                // A read whose epoch is no longer the latest Wi-Fi read epoch is dropped, as is
                // any read once the game has disconnected or the stream has stopped.
                if (epoch == game.wifiReadEpoch && game.connected && Game.isStreamActive) {
                    val evidence = game.networkEvidence
                    val now = SystemClock.elapsedRealtime()
                    evidence.wifi = wifi
                    // The time uses elapsedRealtime, which keeps counting in deep sleep and
                    // ignores wall clock changes.
                    evidence.wifiAt = now
                }
                Unit
            }
            else -> {
                val engine = target as NovaPolarisSyncEngine
                val authority = value as NovaClientSettingsWriteAuthority;
                // For example, a write captured at generation 3 reports false once the engine
                // moves to generation 4, even if the engine is still open and the authority is
                // active.
                !engine.closed && engine.lifecycleGeneration == epoch && authority.active.get()
            }
        }
}

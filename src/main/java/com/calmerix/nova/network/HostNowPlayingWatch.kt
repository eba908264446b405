/*
 * Tracks what each followed host reports as now playing and hands the combined map to onChange.
 * sync starts one coroutine per new target uuid and cancels the ones no longer listed. Each
 * coroutine asks its host on the io dispatcher, keeps the answer only if it fits the target's
 * game, and passes it to publish. publish swaps in a new immutable map and calls onChange only
 * when the content changed. close cancels every job and empties the map.
 */
package com.calmerix.nova.network

import androidx.lifecycle.LifecycleCoroutineScope
import com.calmerix.nova.ui.NovaHostNowPlaying
import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps [NovaHostNowPlaying] answers for followed hosts, asking each host again every 15 s.
 */
class HostNowPlayingWatch(
    private val scope: LifecycleCoroutineScope,
    private val io: CoroutineDispatcher = Dispatchers.IO,
    private val pause: suspend (Long) -> Unit = { delay(it) },
    private val asker: (Target) -> () -> NovaHostNowPlaying?,
    private val onChange: (Map<String, NovaHostNowPlaying>) -> Unit,
) {
    // One job per host uuid. While a key is present, sync will not launch a second follower for
    // that host.
    private val following = HashMap<String, Job>()
    // Always replaced and never mutated, so publish can compare the old and new maps with ==.
    private var answers: Map<String, NovaHostNowPlaying> = emptyMap()

    data class Target(
        val uuid: String,
        val address: String,
        val httpsPort: Int,
        val serverCert: X509Certificate,
        val gameId: Int,
        val gameUuid: String?,
    )

    // Targets are matched by uuid only, so a followed target is not restarted when its address,
    // port, cert or game changes. For example, if {A, B} are followed and the targets are [B, C],
    // A is cancelled and dropped from the map, B keeps running and C is launched.
    fun sync(targets: List<Target>) {
        val desired = targets.mapTo(HashSet()) { it.uuid }
        for (gone in following.keys - desired) {
            following.remove(gone)?.cancel()
            // Drops the host's last answer so listeners stop seeing a host that is no longer
            // followed.
            publish(gone, null)
        }
        for (target in targets) {
            if (following.containsKey(target.uuid)) continue
            following[target.uuid] = scope.launch { follow(target) }
        }
    }

    fun close() {
        for (job in following.values) job.cancel()
        following.clear()
        // Emits an empty map only if something was stored, which avoids a callback that carries no
        // change.
        if (answers.isNotEmpty()) {
            answers = emptyMap()
            onChange(answers)
        }
    }

    private suspend fun follow(target: Target) {
        // Runs until cancelled, asking through one question made per host. A failed or null ask
        // counts as no answer and removes the host's entry.
        val ask = asker(target)
        while (true) {
            val answer =
                withContext(io) {
                    // Any exception from ask becomes null, so a failing host clears its entry but
                    // keeps its loop alive.
                    runCatching { ask() }
                }.getOrNull()
            // Mismatched or invalid answers clear the stored bit instead of freezing it.
            val valid =
                answer?.takeIf {
                    // A target gameId of 0 accepts any game. A target of 42 rejects an answer that
                    // reports 7.
                    val matchesLaunch = target.gameId == 0 || it.gameId == target.gameId
                    val matchesImage =
                        target.gameUuid.isNullOrBlank() || it.gameUuid == target.gameUuid
                    matchesLaunch && matchesImage
                }
            // The host field is rebuilt from the target, so the stored entry always names the host
            // as it was followed.
            publish(target.uuid, valid?.copy(host = NovaHostNowPlaying.Host(target.uuid, target.address, target.httpsPort, target.serverCert)))
            pause(15_000L)
        }
    }

    // Null removes the host's entry. For example, if answers is {A: x}, then publish(A, x) builds
    // an equal map, returns early and fires no onChange.
    private fun publish(hostUuid: String, answer: NovaHostNowPlaying?) {
        val next =
            if (answer == null) {
                answers - hostUuid
            } else if (answers.isEmpty()) {
                mapOf(hostUuid to answer)
            } else {
                answers + (hostUuid to answer)
            }
        if (next == answers) return
        answers = next
        onChange(answers)
    }
}

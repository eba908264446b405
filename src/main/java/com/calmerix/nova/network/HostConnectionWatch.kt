package com.calmerix.nova.network

import android.os.SystemClock

import androidx.lifecycle.LifecycleCoroutineScope

import java.security.cert.X509Certificate

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Polls hosts for their connection report and publishes each one's evaluated evidence, keyed by
 * uuid, through [onChange].
 */
public class HostConnectionWatch(
    private val scope: LifecycleCoroutineScope,
    private val asker: (Target) -> () -> HostConnectionObservation?,
    private val onChange: (Map<String, HostConnectionEvidence>) -> Unit
) {
    private var answers: Map<String, HostConnectionEvidence> = emptyMap()

    private val following: HashMap<Target, Job> = HashMap<Target, Job>()

    /** A host to follow, with what is needed to reach it. */
    public data class Target(
        val uuid: String,
        val address: String,
        val httpsPort: Int,
        val serverCert: X509Certificate
    )

    private val io: CoroutineDispatcher = Dispatchers.IO

    private val pause: suspend (Long) -> Unit = { delay(it) }

    private val wallNowMs: () -> Long = System::currentTimeMillis

    private val elapsedNowMs: () -> Long = SystemClock::elapsedRealtime

    private suspend fun follow(target: Target) {
        var previous: HostConnectionObservation? = null
        var job: Job? = null
        val ask = asker(target)
        while (true) {
            val observation: HostConnectionObservation? = withContext(io) {
                // A failed ask reuses the last observation, so it is re-aged and turns STALE
                // instead of vanishing. Null goes on only until the first success, and show then
                // removes the uuid.
                runCatching { ask() }.getOrNull()?.also { previous = it } ?: previous
            }
            // Cancels the old stale timer first, or it could later overwrite this fresher evidence
            // with STALE.
            job?.cancel()
            // This also sets the next poll: 10 001 ms gives a poll after 7 001 ms, and anything
            // under 5 000 gives 2 000 ms.
            val freshMs: Long? = observation?.freshForMs(wallNowMs(), elapsedNowMs())
            show(target.uuid, observation?.evaluate(wallNowMs(), elapsedNowMs()))
            // Once the reading's freshness runs out, the card goes stale even if no new reading arrives.
            job = if (freshMs != null) {
                scope.launch(coroutineContext) {
                    delay(freshMs)
                    show(
                        target.uuid,
                        HostConnectionEvidence(
                            HostConnectionEvidence.Status.UNKNOWN,
                            HostConnectionEvidence.Transport.UNKNOWN,
                            HostConnectionEvidence.Reason.STALE
                        )
                    )
                }
            } else {
                null
            }
            // Ask again shortly before the reading goes stale, or every 30 s when nothing is fresh.
            pause(if (freshMs != null) (freshMs - 3000L).coerceAtLeast(2000L) else 30000L)
        }
    }

    /** Follows exactly [targets]: new ones start, dropped ones stop and lose their evidence. */
    public fun sync(targets: List<Target>) {
        for (gone in following.keys - targets.toSet()) {
            following.remove(gone)?.cancel()
            show(gone.uuid, null)
        }
        for (target in targets) if (!following.containsKey(target)) following[target] = scope.launch { follow(target) }
    }

    /** Records the evidence for [uuid] (none removes it) and publishes the answers when they changed. */
    public fun show(uuid: String, evidence: HostConnectionEvidence?) {
        val next: Map<String, HostConnectionEvidence> =
            if (evidence == null) {
                answers - uuid
            } else {
                answers + (uuid to evidence)
            }
        // Unchanged answers are not published, so onChange fires only on a real change.
        if (next == answers) {
            return
        }
        answers = next
        onChange(next)
    }

    /** Waits [ms] as this watch's polls wait (the command center's connection notice uses it). */
    internal suspend fun pause(ms: Long) = pause.invoke(ms)
}

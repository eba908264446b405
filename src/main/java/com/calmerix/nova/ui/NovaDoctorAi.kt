/*
 * Decides whether an AI explanation can be offered for the latest observed finding and publishes
 * the result as a state flow. observe and pageVisible feed in context and visibility and both end
 * in redrawLocked, which rebuilds the state. runExplain later delivers a reply. Every retire bumps
 * a generation counter, so late replies and expiry timers can tell they are stale. Public entry
 * points lock the instance, and the Locked helpers expect that lock to be held.
 */
package com.calmerix.nova.ui

import android.os.SystemClock
import androidx.lifecycle.LifecycleCoroutineScope
import com.calmerix.nova.api.DoctorAiRequest
import com.calmerix.nova.api.DoctorAiResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class NovaDoctorAi(
    internal val coroutineScope: LifecycleCoroutineScope,
    private val fetch: NovaQuickMenuDoctorAi,
    internal val now: () -> Long = SystemClock::elapsedRealtime,
) {
    internal var context: DoctorAiContext? = null
    internal var request: DoctorAiRequest? = null
    /**
     * Send time of the shown explanation; ageSeconds is measured from it, not from when the reply
     * arrived.
     */
    private var capturedAtMs = 0L
    private var visible = false
    /**
     * Bumped by retireLocked; a reply or timer holding an older value no longer matches and is
     * dropped.
     */
    internal var generation = 0L
    internal var job: Job? = null
    private var expiry: Job? = null
    private var freshness: Job? = null
    internal val mutable = MutableStateFlow(NovaDoctorAiState())
    val state: StateFlow<NovaDoctorAiState> = mutable

    /**
     * True only if nothing retired since the request, the page is shown, that request is still
     * pending, and the stored context is valid and describes the same finding.
     */
    @Synchronized
    fun current(generation: Long, generated: DoctorAiContext?, requested: DoctorAiRequest?): Boolean =
        this.generation == generation && visible && request == requested &&
            context?.let { current ->
                generated != null && current.valid(now()) && current.sameFinding(generated)
            } == true

    @Synchronized
    fun observe(next: DoctorAiContext?) {
        val old = context
        // A missing, expired or different finding drops any pending request or explanation; the
        // same finding with a newer reading keeps them.
        if (next == null || !next.valid(now()) || old?.sameFinding(next) == false) retireLocked()
        context = next
        freshness?.cancel()
        freshness = null
        if (visible && next != null && next.valid(now())) {
            // Time left until the reading is older than 5 s.
            val remaining = 5000L - (now() - next.reading.observedAtMs)
            // For a reading observed at 12000 ms and now at 14500 ms, the timer gets 2500 ms.
            freshness = coroutineScope.launch {
                openDoctorAiFreshness(
                    remaining,
                    this@NovaDoctorAi,
                    next,
                )
            }
        }
        redrawLocked()
    }

    @Synchronized
    fun pageVisible(shown: Boolean) {
        // A repeated value returns early, so it cannot retire a pending request.
        if (visible == shown) return
        visible = shown
        if (!shown) {
            retireLocked()
            freshness?.cancel()
            freshness = null
        }
        // Re-running observe restarts the freshness timer, or leaves it off when hidden, and
        // redraws; the monitor is re-entrant, so this nested call does not block.
        observe(context)
    }

    internal fun redrawLocked() {
        val current = context
        val fresh = visible && current?.valid(now()) == true
        val reading = current?.reading
        val descriptor = reading?.descriptor
        val usable = fresh && descriptor?.available == true
        val blocked = current?.reading?.takeIf { it.supported }?.descriptor?.blockedReason
        val gate = when (blocked) {
            "rate_limited" -> NovaDoctorAiMessage.RATE_LIMITED
            "permission_required" -> NovaDoctorAiMessage.NOT_ALLOWED
            "unsupported_scope" -> NovaDoctorAiMessage.IN_A_SPACE
            "host_ai_disabled" -> NovaDoctorAiMessage.DISABLED
            "evidence_unavailable" -> NovaDoctorAiMessage.NOT_ELIGIBLE
            "provider_not_ready" -> NovaDoctorAiMessage.PROVIDER_NOT_OFFERED
            "active_owner_required" -> NovaDoctorAiMessage.OWNER_ONLY
            "server_stopping" -> NovaDoctorAiMessage.STOPPING
            "request_busy" -> NovaDoctorAiMessage.BUSY
            else -> null
        }
        val old = mutable.value
        mutable.value = NovaDoctorAiState(
            enabled = usable && request == null,
            message = when {
                !fresh && gate != null -> gate
                !fresh && current != null && reading != null && reading.supported && descriptor != null &&
                    !descriptor.enabled -> NovaDoctorAiMessage.DISABLED
                !fresh -> NovaDoctorAiMessage.UNAVAILABLE
                request != null -> NovaDoctorAiMessage.PENDING
                // Text is carried over from the previous state, so only the reset in retireLocked
                // clears it.
                old.text != null -> NovaDoctorAiMessage.EXPLAINED
                old.message == NovaDoctorAiMessage.FALLBACK -> NovaDoctorAiMessage.FALLBACK
                usable -> NovaDoctorAiMessage.READY
                else -> gate ?: NovaDoctorAiMessage.UNAVAILABLE
            },
            text = old.text,
            ageSeconds = if (old.text != null) maxOf(0, (now() - capturedAtMs) / 1000L) else 0,
        )
    }

    @Synchronized
    fun retire() {
        retireLocked()
        context = null
        redrawLocked()
    }

    internal fun retireLocked() {
        generation++
        request = null
        job?.cancel()
        job = null
        expiry?.cancel()
        expiry = null
        // Resetting here drops the text and FALLBACK message that redrawLocked would otherwise
        // carry forward.
        mutable.value = NovaDoctorAiState()
    }

    suspend fun runExplain(
        generation: Long,
        generatedContext: DoctorAiContext,
        requestedDescriptor: DoctorAiRequest,
        sentAt: Long,
    ) {
        val service = try {
            // Timeouts and other failures become an empty response and a plain cancellation is
            // rethrown; the timeout must be caught first because it is itself a cancellation.
            withTimeout(35000L) {
                fetch.openDoctorAiExplain(this@NovaDoctorAi, requestedDescriptor, generation, generatedContext)
            }
        } catch (_: TimeoutCancellationException) {
            DoctorAiResponse()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            DoctorAiResponse()
        }
        currentCoroutineContext().ensureActive()
        synchronized(this) {
            // A reply for a retired, hidden or changed request is discarded without touching the
            // state.
            if (!current(generation, generatedContext, requestedDescriptor)) return
            request = null
            job = null
            // An explanation lives at most 60 s from when the request was sent.
            val lifetime = minOf(
                service.expiresInMs,
                60000L - (now() - sentAt),
            )
            service.text?.takeIf { lifetime > 0 }?.let { text ->
                capturedAtMs = sentAt
                mutable.value = NovaDoctorAiState(message = NovaDoctorAiMessage.EXPLAINED, text = text)
                expiry = coroutineScope.launch {
                    delay(lifetime)
                    synchronized(this@NovaDoctorAi) {
                        // A retire after the reply changed generation, so this timer cannot clear
                        // a newer explanation.
                        if (this@NovaDoctorAi.generation == generation) {
                            retireLocked()
                            redrawLocked()
                        }
                    }
                }
            } ?: run { mutable.value = NovaDoctorAiState(message = NovaDoctorAiMessage.FALLBACK) }
            // With request now null, the message set above is kept while enabled and ageSeconds
            // are filled in.
            redrawLocked()
        }
    }
}

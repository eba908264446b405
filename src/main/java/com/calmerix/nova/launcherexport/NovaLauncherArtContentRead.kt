/*
 * The caller supplies the open and publish steps. read refuses early where it can, hands the work
 * to the executor and suspends until a reply or a cancellation. A rejected task becomes
 * UNREADABLE.
 */
package com.calmerix.nova.launcherexport

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.resume
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Cancellation-aware provider read: the policy is checked first, then one blocking read
 * runs on the given executor.
 */
internal object NovaLauncherArtContentRead {
    /**
     * Created once, on first access, under a lock.
     */
    val readExecutor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Executors.newSingleThreadExecutor()
    }

    /**
     * With displayName set to ".art", the pre-check cannot yield NOT_ART; the real name is judged
     * only in reader.
     */
    suspend fun read(
        facts: NovaLauncherArtContentPolicy.Facts,
        nova: String,
        own: Set<String>,
        executor: Executor,
        open: (NovaLauncherArtContentPolicy.Facts) -> ByteArray?,
        publish: (NovaLauncherArtContentPolicy.Facts, ByteArray) -> NovaLauncherArtContentPolicy.Read,
    ): NovaLauncherArtContentPolicy.Read {
        // Pre-check everything except the art-name test.
        NovaLauncherArtContentPolicy.check(
            facts.copy(displayName = ".art"), nova, own
        )?.let { return NovaLauncherArtContentPolicy.Read.Refused(it) }
        // Throws CancellationException if the caller was cancelled before any work is queued.
        currentCoroutineContext().ensureActive()
        // Runs on the executor thread: the full check is repeated with the real name, and a null
        // from open becomes UNREADABLE.
        val reader = {
            NovaLauncherArtContentPolicy.check(facts, nova, own)
                ?.let { NovaLauncherArtContentPolicy.Read.Refused(it) }
                ?: open(facts)?.let { publish(facts, it) }
                ?: NovaLauncherArtContentPolicy.Read.Refused(
                    NovaLauncherArtContentPolicy.Refusal.UNREADABLE)
        }
        val value = suspendCancellableCoroutine<NovaLauncherArtContentPolicy.Read> { cont ->
            val cancellation = NovaLauncherReadCancellation()
            // Registered before the task is queued, so a cancellation that arrives mid-read
            // reaches the cancellation handle.
            cont.invokeOnCancellation { cancellation.cancel() }
            try {
                executor.execute(ReplyRunnable(cont, reader, cancellation))
            } catch (_: RejectedExecutionException) {
                cont.resume(
                    NovaLauncherArtContentPolicy.Read.Refused(
                        NovaLauncherArtContentPolicy.Refusal.UNREADABLE))
            }
        }
        // A cancellation seen after the reply throws instead of returning the value.
        currentCoroutineContext().ensureActive()
        return value
    }
}

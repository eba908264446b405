package com.calmerix.nova.launcherexport

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * Runs one read on the worker thread and replies to the waiting coroutine. A read cancelled
 * before it starts is skipped; a reply to a cancelled coroutine is dropped.
 */
internal class ReplyRunnable<T>(
    private val cont: CancellableContinuation<T>,
    private val reader: () -> T,
    private val cancellation: NovaLauncherReadCancellation,
) : Runnable {
    override fun run() {
        if (cancellation.cancelled || !cont.isActive) return
        val result = try {
            reader()
        } catch (e: Throwable) {
            cont.resumeWithException(e)
            return
        }
        cont.resume(result)
    }
}

package com.calmerix.nova.launcherexport

import java.io.Closeable
import java.io.InputStream
import kotlinx.coroutines.CancellationException

/**
 * Cancels one provider read from another thread: the actions registered with [onCancel], such as
 * closing the stream being read, run once when [cancel] is called.
 */
class NovaLauncherReadCancellation {
    val lock = Any()

    @Volatile
    var cancelled = false

    val actions = mutableListOf<() -> Unit>()

    fun cancel() {
        // Only the first call flips cancelled; the actions run outside the lock, each at most once.
        val run = synchronized(lock) {
            if (cancelled) null else {
                cancelled = true
                actions.toList().also { actions.clear() }
            }
        }
        run?.forEach {
            try {
                it()
            } catch (_: Exception) {
                // A failing action must not stop the remaining ones.
            }
        }
    }

    /** Runs [action] on cancel, or at once when already cancelled. */
    fun onCancel(action: () -> Unit) {
        val now = synchronized(lock) { if (!cancelled) actions.add(action); cancelled }
        if (now) action()
    }

    fun throwIfCancelled() {
        if (cancelled) throw CancellationException("read cancelled")
    }

    /** A stream held open during a read; closing it twice is harmless. */
    class Held(private val stream: InputStream) : Closeable {
        override fun close() {
            try {
                stream.close()
            } catch (_: Exception) {
            }
        }
    }
}

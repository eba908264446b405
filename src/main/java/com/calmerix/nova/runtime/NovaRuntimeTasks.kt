package com.calmerix.nova.runtime

import android.os.Handler
import android.os.Looper
import com.calmerix.nova.LimeLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException

/**
 * An activity's named background tasks: a task started under a name replaces the one running under
 * it, a failure is logged, and nothing reaches the main thread once the owner is closed.
 */
class NovaRuntimeTasks(@JvmField val owner: String) {
    private val scope = CoroutineScope(SupervisorJob())
    private val tasks = ConcurrentHashMap<String, Job>()
    private val main = Handler(Looper.getMainLooper())
    @Volatile var active = true
        private set

    fun launch(name: String, dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job {
        val handler = `NovaRuntimeTasks$launch$$inlined$CoroutineExceptionHandler$1`(this, name)
        val job = scope.launch(dispatcher + handler, block = block)
        tasks.put(name, job)?.cancel()
        job.invokeOnCompletion { tasks.remove(name, job) }
        return job
    }

    fun cancel(name: String) {
        tasks.remove(name)?.cancel()
    }

    /** Runs [block] on the main thread while the owner is still open. */
    fun runOnMainIfActive(block: () -> Unit) {
        main.post { if (active) block() }
    }

    fun close() {
        active = false
        scope.cancel()
        tasks.clear()
    }
}

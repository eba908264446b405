package com.calmerix.nova.runtime

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.LimeLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A screen's background work by name: a task runs while the screen lives, a failed one is logged
 * under [tag], and results reach the main thread only while the screen is not destroyed.
 */
class NovaRuntimeTasks(private val owner: LifecycleOwner, private val tag: String) {
    private val jobs = HashMap<String, Job>()

    fun launch(name: String, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
        val handler = CoroutineExceptionHandler { _, e -> if (e !is CancellationException) LimeLog.warning("$tag: $name failed: ${e.message}") }
        val job = owner.lifecycleScope.launch(context + handler, block = block)
        synchronized(jobs) { jobs[name] = job }
        job.invokeOnCompletion { synchronized(jobs) { jobs.remove(name, job) } }
        return job
    }

    fun cancel(name: String) = synchronized(jobs) { jobs.remove(name) }?.cancel()

    fun <T> runOnMainIfActive(block: () -> T) {
        owner.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.Main) {
            if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) block()
        }
    }
}

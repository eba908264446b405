package androidx.compose.runtime.r8

import androidx.compose.runtime.Recomposer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Stands for the optimized build's reads and writes of Recomposer's private state (stateLock,
 * runnerJob, _state, workContinuation, closeCause) and for its runner-job completion lambda
 * (`Recomposer$$ExternalSyntheticLambda3`, classId 27): the close cause becomes the effect job's
 * [cause] with the runner's own failure suppressed into it, and the state ShutDown. Hands on to
 * the real fields.
 */
private fun field(name: String) = Recomposer::class.java.getDeclaredField(name).apply { isAccessible = true }

val Recomposer.stateLock: Any get() = field("stateLock").get(this)

var Recomposer.runnerJob: Job?
    get() = field("runnerJob").get(this) as Job?
    set(value) = field("runnerJob").set(this, value)

@Suppress("UNCHECKED_CAST")
val Recomposer._state: MutableStateFlow<Recomposer.State> get() = field("_state").get(this) as MutableStateFlow<Recomposer.State>

var Recomposer.workContinuation: CancellableContinuation<Unit>?
    @Suppress("UNCHECKED_CAST") get() = field("workContinuation").get(this) as CancellableContinuation<Unit>?
    set(value) = field("workContinuation").set(this, value)

var Recomposer.closeCause: Throwable?
    get() = field("closeCause").get(this) as Throwable?
    set(value) = field("closeCause").set(this, value)

@Suppress("UNUSED_PARAMETER")
fun `Recomposer$$ExternalSyntheticLambda3`(recomposer: Recomposer, classId: Int, cause: Throwable?): (Throwable?) -> Unit = { runnerJobCause ->
    synchronized(recomposer.stateLock) {
        recomposer.closeCause = cause?.apply {
            if (runnerJobCause != null && runnerJobCause !is java.util.concurrent.CancellationException) addSuppressed(runnerJobCause)
        }
        recomposer._state.value = Recomposer.State.ShutDown
    }
}

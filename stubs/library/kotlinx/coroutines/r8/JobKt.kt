package kotlinx.coroutines.r8

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Stands for the optimized build's JobKt.launch$default (BuildersKt.launch with its default mask,
 * relocated); hands on to kotlinx.coroutines' launch. A block that is no suspend lambda is called
 * as a plain (scope, continuation) function.
 */
object JobKt {
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun `launch$default`(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: Any, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT,
            block as suspend CoroutineScope.() -> Unit)
}

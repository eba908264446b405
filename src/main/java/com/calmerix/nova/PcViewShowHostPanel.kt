package com.calmerix.nova

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The optimized build's merged suspend block of PcView's host panel; [classId] picks the body.
 * Case 17: a released drag of a panel that can't be dismissed settles back to fully shown, [second]
 * (the settling flag) set while it moves.
 */
class PcViewShowHostPanel(
    private val first: Any?, private val second: Any?, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val settling = second as MutableState<Boolean>
        settling.value = true
        try {
            (first as Animatable<Float, *>).animateTo(1f)
        } finally {
            settling.value = false
        }
    }
}

/*
 * Coroutine bodies for panel effects: one class serves four behaviors picked by classId and
 * carries one mutable state plus the open flag. create copies the captured values into a fresh
 * instance bound to the given completion, and invoke runs invokeSuspend on that copy straight
 * away. None of the bodies suspends, so each one finishes within that single call. Depending on
 * classId, the state holds a Boolean presence flag, a pending PressInteraction.Press, or a
 * Function1 that receives the open flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.calmerix.nova.ui.panel

import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

// classId 0 and 2 mark the frame present while open, 1 clears a pending press, 3 reports the open state
class NovaSurfacesLayerEffect : SuspendLambda, Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField val classId: Int
    @JvmField val `$framePresent$delegate`: MutableState<Any?>
    @JvmField val `$panelOpen`: Boolean

    /**
     * Only this constructor produces classId 1; the other one takes classId as an argument.
     */
    constructor(
        state: MutableState<Any?>,
        panelOpen: Boolean,
        continuation: Continuation<Any?>?,
    ) : super(2, continuation) {
        classId = 1
        `$framePresent$delegate` = state
        `$panelOpen` = panelOpen
    }

    constructor(
        panelOpen: Boolean,
        state: MutableState<Any?>,
        continuation: Continuation<Any?>?,
        classId: Int,
    ) : super(2, continuation) {
        this.classId = classId
        `$panelOpen` = panelOpen
        `$framePresent$delegate` = state
    }

    /**
     * The receiver value is ignored, and the copy keeps classId so a relaunched effect repeats the
     * same behavior.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val state = `$framePresent$delegate`
        val panelOpen = `$panelOpen`
        val continuation = completion as Continuation<Any?>
        return when (classId) {
            0 -> NovaSurfacesLayerEffect(panelOpen, state, continuation, 0)
            1 -> NovaSurfacesLayerEffect(state, panelOpen, continuation)
            2 -> NovaSurfacesLayerEffect(panelOpen, state, continuation, 2)
            else -> NovaSurfacesLayerEffect(panelOpen, state, continuation, 3)
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        (create(p1, p2) as NovaSurfacesLayerEffect).invokeSuspend(Result.success(Unit))
        return Unit
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val panelOpen = `$panelOpen`
        val state = `$framePresent$delegate`
        when (classId) {
            0 -> {
                // getOrThrow rethrows any failure the coroutine was resumed with before the state
                // is touched.
                result.getOrThrow()
                if (panelOpen) {
                    state.value = true
                }
            }
            1 -> {
                result.getOrThrow()
                // Only a non-null press is cleared, so an already-empty slot is not written again.
                if (state.value as PressInteraction.Press? != null) {
                    state.value = null
                }
            }
            2 -> {
                result.getOrThrow()
                if (panelOpen) {
                    state.value = true
                }
            }
            else -> {
                // Here the stored value is a callback, invoked with the open flag each time the
                // effect runs.
                result.getOrThrow()
                (state.value as Function1<Boolean, Any?>).invoke(panelOpen)
            }
        }
        return Unit
    }
}

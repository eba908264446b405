// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.calmerix.nova.preferences

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * `upstream.map(transform)` in the form the compiler gives the store's mapped flow: collect runs as a
 * state machine on [NovaSharedPreferencesSettingsStoreSpecialInlinedMapContinuation], which calls it
 * again (collector null, label's sign bit set) when the upstream collect resumes.
 */
class NovaSettingsRepositorySpecialInlinedMap(private val upstream: Flow<Any?>, private val transform: (Any?) -> Any?) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        suspendCoroutineUninterceptedOrReturn<Unit> { collect(collector, it) }
    }

    @JvmName("collectResuming")
    fun collect(collector: FlowCollector<Any?>?, completion: Continuation<*>): Any? {
        val cont = if (completion is NovaSharedPreferencesSettingsStoreSpecialInlinedMapContinuation && completion.label and Int.MIN_VALUE != 0)
            completion.also { it.label -= Int.MIN_VALUE } else NovaSharedPreferencesSettingsStoreSpecialInlinedMapContinuation(this, completion as Continuation<Any?>)
        if (cont.label != 0) return (cont.result as Result<Any?>).getOrThrow().let { Unit }
        cont.label = 1
        val inner = NovaSettingsRepositorySpecialInlinedMapInner(collector!!, transform)
        val step = suspend { upstream.collect(inner) }.startCoroutineUninterceptedOrReturn(cont)
        return if (step === COROUTINE_SUSPENDED) step else Unit
    }
}

/** The collector the mapped flow hands upstream: emit passes each value on transformed, resumed through its continuation. */
class NovaSettingsRepositorySpecialInlinedMapInner(private val downstream: FlowCollector<Any?>, private val transform: (Any?) -> Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        suspendCoroutineUninterceptedOrReturn<Unit> { emit(value, it) }
    }

    @JvmName("emitResuming")
    fun emit(value: Any?, completion: Continuation<*>): Any? {
        val cont = if (completion is NovaSharedPreferencesSettingsStoreSpecialInlinedMapInnerContinuation && completion.label and Int.MIN_VALUE != 0)
            completion.also { it.label -= Int.MIN_VALUE } else NovaSharedPreferencesSettingsStoreSpecialInlinedMapInnerContinuation(this, completion as Continuation<Any?>)
        if (cont.label != 0) return (cont.result as Result<Any?>).getOrThrow().let { Unit }
        cont.label = 1
        val step = suspend { downstream.emit(transform(value)) }.startCoroutineUninterceptedOrReturn(cont)
        return if (step === COROUTINE_SUSPENDED) step else Unit
    }
}

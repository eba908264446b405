// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.calmerix.nova.preferences

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for the inlined map collector's emit. */
class NovaSharedPreferencesSettingsStoreSpecialInlinedMapInnerContinuation(
    @JvmField
    val owner: NovaSettingsRepositorySpecialInlinedMapInner,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * Holds the Result passed to invokeSuspend so the resumed emit can read it.
     */
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    /**
     * Sets label's sign bit to mark a resumption, then re-enters emit with a null value, since its
     * state lives in this object.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}

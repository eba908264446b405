// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.calmerix.nova.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps refreshSpaces' suspended state. Each resumption saves the result and calls refreshSpaces
 * again with this object as its continuation.
 */
class NovaLibraryActivityRefreshSpacesContinuation(
    private val activity: NovaLibraryActivity,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    public var intState0: Int = 0

    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets label's sign bit while its lower bits stay intact.
        this.label = this.label or Integer.MIN_VALUE
        return NovaLibraryActivity.`_access$refreshSpaces`(
            activity,
            0,
            this,
        )
    }
}

/*
 * Stores the suspended state of the activity's awaitLatestSteamLaunchModeWrite: the activity and
 * three states in the L$ fields, the resume point in label, and the last result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AwaitLatestSteamLaunchModeWriteContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    var `L$0`: NovaGameDetailActivity? = null

    var `L$1`: MutableState<Any>? = null

    var `L$2`: MutableState<Any>? = null

    var `L$3`: MutableState<Any>? = null

    var label: Int = 0

    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keep the raw result object so the resumed function can check it for failure.
        this.result = result.value
        // Setting the top bit keeps the resume point in the low bits, so label 1 becomes
        // Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return NovaGameDetailActivity.`_access$setUpDetail$awaitLatestSteamLaunchModeWrite`(null, null, null, null, this)
    }
}

package com.calmerix.nova.ui

import androidx.compose.runtime.State

/** Passes the current value of [state] to [function]; [kind] selects the body. */
class NovaQuickMenuStateCallback(
    val function: Function1<Any?, Any?>,
    val state: State<*>,
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        val state = this.state
        val function = this.function
        // state.value is read on every call, not captured once. Kind 0 returns the function's
        // result; other kinds drop it and return Unit.
        when (kind) {
            0 -> {
                return function.invoke(state.value)
            }
            else -> {
                function.invoke(state.value)
                return Unit
            }
        }
    }
}

/*
 * Reads or decrements a shared MutableIntState, chosen by classId.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableIntState

/**
 * For [classId] 0 reads the state's value, otherwise decrements it.
 */
class NovaCommonPagesLambda41(
    private val state: MutableIntState,
    private val classId: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                return state.intValue
            }
            else -> {
                // Each call lowers the value by one with no lower bound; e.g. 1 becomes 0, then
                // -1. It returns Unit.
                state.intValue = state.intValue - 1
                return Unit
            }
        }
    }
}

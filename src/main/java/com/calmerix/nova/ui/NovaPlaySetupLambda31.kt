/*
 * A zero-argument callback whose work depends on variant. Variants 0 to 3 step a setting row's
 * value, and variant 4 applies the result of a host sleep request to a PcView. The constructors
 * fill the generic first to fourth fields with different types, and invoke casts them back by
 * variant. Variants 1 and 2 return true so they can serve as accessibility actions, while the
 * others return Unit.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.PcView
import com.calmerix.nova.api.PolarisHostSleepResult
import com.calmerix.nova.manager.HostSleepSequence
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R

class NovaPlaySetupLambda31 : Function0<Any> {
    /**
     * The sleep-result constructor sets 4. The other constructor uses the value it is given.
     */
    val variant: Int
    /**
     * Per variant, first to fourth hold either row state, haptics, value list and handle, or
     * details, view, result and message.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val flag: Boolean
    val fourth: Any?

    constructor(details: ComputerDetails, view: PcView, result: PolarisHostSleepResult, flag: Boolean, message: String) {
        variant = 4
        first = details
        second = view
        third = result
        this.flag = flag
        fourth = message
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (variant) {
            0 -> {
                val state = first as NovaPlaySetupRowState
                val haptic = second as HapticFeedback
                val valueState = third as MutableState<List<NovaPlaySetupOption>>
                val handle = fourth as MutableState<Int>
                // Steps by -1 and passes the negation of state.ordered as the final argument.
                NovaPlaySetupSettingRowStep(flag, haptic, valueState, handle, -1, !state.ordered)
                return Unit
            }
            1 -> {
                val state = first as NovaPlaySetupRowState
                val haptic = second as HapticFeedback
                val valueState = third as MutableState<List<NovaPlaySetupOption>>
                val handle = fourth as MutableState<Int>
                NovaPlaySetupSettingRowStep(flag, haptic, valueState, handle, -1, !state.ordered)
            }
            2 -> {
                val state = first as NovaPlaySetupRowState
                val haptic = second as HapticFeedback
                val valueState = third as MutableState<List<NovaPlaySetupOption>>
                val handle = fourth as MutableState<Int>
                // Variants 2 and 3 step by +1 instead.
                NovaPlaySetupSettingRowStep(flag, haptic, valueState, handle, 1, !state.ordered)
            }
            3 -> {
                val state = first as NovaPlaySetupRowState
                val haptic = second as HapticFeedback
                val valueState = third as MutableState<List<NovaPlaySetupOption>>
                val handle = fourth as MutableState<Int>
                NovaPlaySetupSettingRowStep(flag, haptic, valueState, handle, 1, !state.ordered)
                return Unit
            }
            else -> {
                val details = first as ComputerDetails
                val view = second as PcView
                val result = third as PolarisHostSleepResult
                var notice = fourth as String
                val uuid = details.uuid
                // This host's cached power capabilities and probe time are dropped, and the sleep
                // sequence is reset to IDLE, before updateHostPowerAction runs, so it reads the
                // cleared state.
                view.hostPowerCapabilities.remove(uuid)
                view.hostPowerProbedAtMs.remove(uuid)
                view.hostSleepSequence.phase = HostSleepSequence.Phase.IDLE
                view.updateHostPowerAction()
                val accepted = result.accepted
                // There are three outcomes. Accepted without flag shows the given message, or the
                // did-not-sleep text when that is blank. Accepted with flag shows the requested
                // text. Rejected shows result.message, or the failed text when it is null or
                // blank.
                if (accepted && !flag) {
                    if (notice.isBlank()) {
                        notice = view.getString(R.string.pcview_sleep_did_not_sleep)
                    }
                    view.showSleepNotice(notice)
                } else if (accepted) {
                    view.showSleepNotice(view.getString(R.string.pcview_sleep_requested))
                } else {
                    var message = result.message.orEmpty()
                    if (message.isBlank()) {
                        message = view.getString(R.string.pcview_sleep_failed)
                    }
                    view.showSleepNotice(message)
                }
                return Unit
            }
        }
        // accessibility actions report that they were handled
        return true
    }

    /**
     * Unlike the sleep constructor, this one takes variant from the caller, and Lambda28 passes 1
     * and 2.
     */
    constructor(state: NovaPlaySetupRowState, flag: Boolean, haptic: HapticFeedback, valueState: MutableState<List<NovaPlaySetupOption>>, handle: MutableState<Int>, variant: Int) {
        this.variant = variant
        first = state
        this.flag = flag
        second = haptic
        third = valueState
        fourth = handle
    }
}

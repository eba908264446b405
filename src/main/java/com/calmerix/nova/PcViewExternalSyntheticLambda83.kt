/*
 * Two-argument callback for a host's panel. Id 0 closes the panel, leaves it and starts pairing
 * with the given PIN and OTP. Any other id launches WakeAddressTask on the IO dispatcher with the
 * MAC address and a Boolean callback.
 */
package com.calmerix.nova

import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.ui.panel.of

import kotlinx.coroutines.Dispatchers

/**
 * Host panel callbacks of PcView: pairing and setting the wake address.
 */
class PcViewExternalSyntheticLambda83(
    private val view: PcView,
    private val details: ComputerDetails,
    private val classId: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (classId) {
            0 -> {
                val pin = p0 as String
                val otp = p1 as String
                of(view).panel.close()
                view.leaveHostPanel()
                view.doPair(details, pin, otp)
            }
            else -> {
                val mac = p0 as String
                val bind = p1 as (Boolean) -> Unit
                val managerBinder = view.managerBinder
                // Without a bound manager the callback gets false at once and no task is launched.
                if (managerBinder == null) {
                    bind.invoke(false)
                } else {
                    // Runs the wake-address task on the IO dispatcher.
                    view.runtimeTasks.launch("NovaWakeAddress", Dispatchers.IO, WakeAddressTask(managerBinder, details, mac, view, bind, null, 0))
                }
            }
        }
        return Unit
    }
}

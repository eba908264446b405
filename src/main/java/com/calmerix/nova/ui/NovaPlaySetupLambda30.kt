/*
 * A zero-argument callback with two roles. Variant 0 steps a setting value by -1 with a final
 * argument of false. Any other variant applies a MAC address choice for wake-on-LAN.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.wol.WakeOnLanSender

class NovaPlaySetupLambda30(val variant: Int, val first: Any?, val second: Any?, val third: Any?, val flag: Boolean) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (variant) {
            0 -> {
                NovaPlaySetupSettingRowStep(flag, first as HapticFeedback, second as MutableState<List<NovaPlaySetupOption>>, third as MutableState<Int>, -1, false)
            }
            else -> {
                val details = first as ComputerDetails
                val macAddress = second as String
                val onDone = third as (Boolean) -> Unit
                // The address is passed through WakeOnLanSender.usableMacAddress and stored on the
                // details only when flag is set. onDone receives flag in both cases.
                if (flag) {
                    details.manualWakeMacAddress = WakeOnLanSender.usableMacAddress(macAddress)
                }
                onDone.invoke(flag)
            }
        }
    }
}

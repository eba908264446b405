package com.calmerix.nova

import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.wol.WakeOnLanSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Stores [mac] as [details]' wake address (blank clears it, back to the MAC the host reports) and
 * tells [done] on the main thread whether it was taken; a MAC that is not six hex bytes is refused.
 */
class WakeAddressTask(
    private val binder: ComputerManagerService.ComputerManagerBinder,
    private val details: ComputerDetails,
    private val mac: String,
    private val view: PcView,
    private val done: (Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val usable = if (mac.isBlank()) "" else WakeOnLanSender.usableMacAddress(mac)
        if (usable != null) binder.persistComputer(ComputerDetails(details).apply { manualWakeMacAddress = usable })
        // The shown host takes the address too (the first commit's NovaPlaySetupLambda30, variant 1), then [done] hears.
        withContext(Dispatchers.Main) { com.calmerix.nova.ui.NovaPlaySetupLambda30(1, details, mac, done, usable != null)() }
    }
}

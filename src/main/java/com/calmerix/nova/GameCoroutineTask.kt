package com.calmerix.nova

import android.os.SystemClock
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.utils.ServerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The host power probe (classId 25): reads [details]' Polaris capabilities, keeps them with the
 * probe time under [uuid], then relabels the power button on the main thread.
 */
class GameCoroutineTask(
    private val view: PcView,
    private val uuid: String,
    private val details: ComputerDetails,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val client = PolarisApiClient(view, ServerHelper.getCurrentAddressFromComputer(details).address, details.httpsPort, details.serverCert)
            runCatching { client.capabilities }.getOrNull()?.let { view.hostPowerCapabilities[uuid] = it } ?: view.hostPowerCapabilities.remove(uuid)
            view.hostPowerProbedAtMs[uuid] = SystemClock.elapsedRealtime()
        } finally {
            view.hostPowerProbeInFlight.remove(uuid)
            withContext(Dispatchers.Main) { view.updateHostPowerAction() }
        }
    }
}

/*
 * Asks the API client for launch capabilities and passes them into the connection request.
 * Separately, it reports PyroWave availability with a reason.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.binding.video.PyroWaveAvailability
import com.calmerix.nova.network.HostConnectionObservation

/**
 * These are two sequential suspending calls, and the capability result feeds the connection
 * request.
 */
internal suspend fun NovaGameDetailActivity.observeHostConnection(): HostConnectionObservation =
    apiClient.getNetworkConnection(apiClient.getLaunchCapabilities())

/** 查詢 PyroWave 的可用狀態及其原因。 */
internal suspend fun NovaGameDetailActivity.observePyroWaveAvailability(): Pair<PyroWaveAvailability.Status, String?> {
    val ctx = applicationContext
    val status = PyroWaveAvailability.inspect(ctx)
    // The reason is derived from this same status, so both parts of the pair agree.
    return status to PyroWaveAvailability.reason(applicationContext, status)
}

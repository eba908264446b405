package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.network.HostConnectionObservation

/** The connection watch's question to one host (classId 0): how this client reaches it, as the host sees it. */
class PcViewClientCallback(private val client: PolarisApiClient, private val classId: Int) : () -> HostConnectionObservation? {
    override fun invoke(): HostConnectionObservation? = client.getNetworkConnection(client.capabilities)
}

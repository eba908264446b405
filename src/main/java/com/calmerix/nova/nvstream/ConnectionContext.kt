/*
 * Pairs the fixed request (address, configuration, input key and its id) with mutable fields that
 * the launch and connection stages fill in as the host answers; none of them are guarded by a
 * lock.
 */
package com.calmerix.nova.nvstream

import com.calmerix.nova.nvstream.http.ComputerDetails
import javax.crypto.SecretKey

/** The state one stream's connection shares between the launch, the core and the renderers. */
class ConnectionContext(
    @JvmField val serverAddress: ComputerDetails.AddressTuple,
    @JvmField val streamConfig: StreamConfiguration,
    @JvmField val riKey: SecretKey,
    @JvmField val riKeyId: Int,
) {
    @JvmField var connListener: NvConnectionListener? = null
    @JvmField var videoCapabilities = 0
    @JvmField var serverAppVersion: String? = null
    @JvmField var serverGfeVersion: String? = null
    @JvmField var rtspSessionUrl: String? = null
    @JvmField var serverCodecModeSupport = 0
    /**
     * Starts at the requested size, so it holds until a negotiated size replaces it.
     */
    @JvmField var negotiatedWidth = streamConfig.width
    @JvmField var negotiatedHeight = streamConfig.height
    @JvmField var negotiatedPacketSize = 1392
    @JvmField var negotiatedRemoteStreaming = 0
    @JvmField var frameSubmissionLaunchIdentity: FrameSubmissionLaunchIdentity? = null
}

package com.calmerix.nova.nvstream

import com.calmerix.nova.nvstream.http.NvApp

/** What the client asks the host to stream. */
class StreamConfiguration(
    @JvmField val app: NvApp,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val refreshRate: Float,
    @JvmField val bitrate: Int,
) {
    /** Channel count and mask packed as the core expects (stereo by default). */
    class AudioConfiguration(@JvmField val channelCount: Int, @JvmField val channelMask: Int) {
        fun toInt(): Int = (channelMask shl 16) or (channelCount shl 8) or 0xCA
    }

    @JvmField var audioConfiguration = AudioConfiguration(2, 0x3)
    @JvmField var supportedVideoFormats = 0x0F01
    @JvmField var clientRefreshRateX100 = Math.round(refreshRate * 100)
    @JvmField var colorSpace = 0
    @JvmField var colorRange = 0
    @JvmField var enableHdr = false
    @JvmField var playLocalAudio = false
    @JvmField var workerProfileId = ""
}

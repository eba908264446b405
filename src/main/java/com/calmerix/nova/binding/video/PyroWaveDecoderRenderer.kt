package com.calmerix.nova.binding.video

import android.view.Surface
import com.calmerix.nova.LimeLog
import com.calmerix.nova.nvstream.av.video.VideoDecoderRenderer

/**
 * Decodes a PyroWave stream with the native PyroWave decoder onto [surface]. The native library
 * cannot load here and its stand-in makes no renderers, so setup refuses every stream.
 */
class PyroWaveDecoderRenderer : VideoDecoderRenderer() {
    /** The surface frames are shown on; the HDR output check (GameLambda58 case 0) reads it. */
    @Volatile @JvmField var surface: Surface? = null

    override fun setup(format: Int, width: Int, height: Int, redrawRate: Int): Int {
        LimeLog.severe("PyroWave: no native renderer for ${width}x$height@$redrawRate")
        return -1
    }

    override fun start() {}

    override fun stop() {}

    override fun submitDecodeUnit(
        decodeUnitData: ByteArray, decodeUnitLength: Int, decodeUnitType: Int, frameNumber: Int, frameType: Int,
        frameHostProcessingLatency: Char, receiveTimeMs: Long, enqueueTimeMs: Long,
    ): Int = -1

    override fun cleanup() {}

    override fun getCapabilities(): Int = 0

    override fun setHdrMode(enabled: Boolean, hdrMetadata: ByteArray?) {}
}

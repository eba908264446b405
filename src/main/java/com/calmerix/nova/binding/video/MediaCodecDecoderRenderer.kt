package com.calmerix.nova.binding.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import com.calmerix.nova.LimeLog
import com.calmerix.nova.nvstream.av.video.VideoDecoderRenderer

/** Decodes the stream's video with the device's [MediaCodec] onto the stream's surface. */
class MediaCodecDecoderRenderer : VideoDecoderRenderer() {
    private var renderTarget: Surface? = null
    private var decoder: MediaCodec? = null
    @Volatile var framesSubmitted = 0
        private set

    fun setRenderTarget(surface: Surface?) {
        renderTarget = surface
    }

    /** The display's mode changed; the next frames are timed against it. */
    fun refreshDisplayParameters() {
        LimeLog.info("Decoder: display parameters refreshed")
    }

    override fun setup(format: Int, width: Int, height: Int, redrawRate: Int): Int {
        val mime = when {
            format and 0x0F00 != 0 -> MediaFormat.MIMETYPE_VIDEO_HEVC
            format and 0xF000 != 0 -> MediaFormat.MIMETYPE_VIDEO_AV1
            else -> MediaFormat.MIMETYPE_VIDEO_AVC
        }
        return try {
            decoder = MediaCodec.createDecoderByType(mime).apply {
                val mediaFormat = MediaFormat.createVideoFormat(mime, width, height)
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, redrawRate)
                configure(mediaFormat, renderTarget, null, 0)
            }
            LimeLog.info("Decoder: $mime ${width}x$height@$redrawRate")
            0
        } catch (e: Exception) {
            LimeLog.severe("Decoder setup failed: $e")
            -1
        }
    }

    override fun start() {
        decoder?.start()
    }

    override fun stop() {
        runCatching { decoder?.stop() }
    }

    override fun submitDecodeUnit(
        decodeUnitData: ByteArray, decodeUnitLength: Int, decodeUnitType: Int, frameNumber: Int, frameType: Int,
        frameHostProcessingLatency: Char, receiveTimeMs: Long, enqueueTimeMs: Long,
    ): Int {
        val codec = decoder ?: return -1
        val index = codec.dequeueInputBuffer(10_000)
        if (index < 0) return -1
        codec.getInputBuffer(index)!!.put(decodeUnitData, 0, decodeUnitLength)
        codec.queueInputBuffer(index, 0, decodeUnitLength, receiveTimeMs * 1000, 0)
        framesSubmitted++
        return 0
    }

    override fun cleanup() {
        decoder?.release()
        decoder = null
    }

    override fun getCapabilities(): Int = 0

    override fun setHdrMode(enabled: Boolean, hdrMetadata: ByteArray?) {}

    /** Shows decoded output buffer [index] at [releaseAtNs] (System.nanoTime); false when the decoder could not. */
    fun renderOutputBuffer(index: Int, releaseAtNs: Long): Boolean {
        val codec = decoder ?: return false
        return try {
            codec.releaseOutputBuffer(index, releaseAtNs)
            true
        } catch (e: IllegalStateException) {
            false
        }
    }
}

package com.calmerix.nova.binding.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Choreographer
import android.view.Surface
import com.calmerix.nova.GameLambda51
import com.calmerix.nova.LimeLog
import com.calmerix.nova.nvstream.av.video.VideoDecoderRenderer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Decodes the stream's video with the device's [MediaCodec] onto the stream's surface. While
 * frames are decoding, a frame callback on its own vsync thread shows the newest one at each vsync.
 */
class MediaCodecDecoderRenderer : VideoDecoderRenderer(), Choreographer.FrameCallback {
    private var renderTarget: Surface? = null
    private var decoder: MediaCodec? = null
    private var vsyncThread: HandlerThread? = null
    private var vsyncHandler: Handler? = null
    /** Frames handed to the decoder and not yet taken from its output. */
    private val framesDecoding = AtomicInteger()
    @Volatile private var rendering = false
    /** The source-time pacing's Choreographer.VsyncCallback (API 33) registered on the vsync thread, if any. */
    @JvmField var sourceTimeVsync: Any? = null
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
                try {
                    configure(mediaFormat, renderTarget, null, 0)
                } catch (e: Exception) {
                    release()
                    throw e
                }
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
        rendering = true
        framesDecoding.set(0)
        val thread = HandlerThread("Vsync").apply { start() }
        vsyncThread = thread
        vsyncHandler = Handler(thread.looper)
    }

    override fun stop() {
        rendering = false
        // The callbacks are removed on the thread that registered them, which then quits.
        vsyncThread?.let { Handler(it.looper).post(GameLambda51(this, 17, it)) }
        vsyncThread = null
        vsyncHandler = null
        runCatching { decoder?.stop() }
    }

    /** Shows the newest decoded frame at this vsync and drops the older ones; waits for the next vsync while frames are still decoding. */
    override fun doFrame(frameTimeNanos: Long) {
        if (!rendering) return
        val codec = decoder ?: return
        var drained = 0
        runCatching {
            val info = MediaCodec.BufferInfo()
            var newest = -1
            while (true) {
                val index = codec.dequeueOutputBuffer(info, 0)
                if (index < 0) break
                drained++
                if (newest >= 0) codec.releaseOutputBuffer(newest, false)
                newest = index
            }
            if (newest >= 0) renderOutputBuffer(newest, frameTimeNanos)
        }
        if (framesDecoding.addAndGet(-drained) > 0) Choreographer.getInstance().postFrameCallback(this)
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
        // The first frame since the last vsync that drained them all asks for the next vsync.
        if (framesDecoding.getAndIncrement() == 0) vsyncHandler?.post {
            Choreographer.getInstance().removeFrameCallback(this)
            Choreographer.getInstance().postFrameCallback(this)
        }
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

package com.calmerix.nova.binding.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import com.calmerix.nova.LimeLog
import com.calmerix.nova.nvstream.av.audio.AudioRenderer
import com.calmerix.nova.ui.AudioHapticEngine

/**
 * Plays the stream's audio through an [AudioTrack] of [context] (a display context follows the
 * streaming display). [playHostAudio] only notes that the host keeps its own audio playing.
 */
class AndroidAudioRenderer(private val context: Context, private val playHostAudio: Boolean) : AudioRenderer {
    private var track: AudioTrack? = null

    override fun setup(audioConfiguration: Int, sampleRate: Int, samplesPerFrame: Int): Int {
        val channels = (audioConfiguration shr 8) and 0xFF
        val mask = when {
            channels >= 8 -> AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
            channels > 2 -> AudioFormat.CHANNEL_OUT_5POINT1
            else -> AudioFormat.CHANNEL_OUT_STEREO
        }
        val bufferSize = maxOf(
            AudioTrack.getMinBufferSize(sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT),
            samplesPerFrame * channels * 2 * 2,
        )
        return try {
            track = AudioTrack.Builder()
                .setAudioAttributes(
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build(),
                )
                .setAudioFormat(
                    AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate).setChannelMask(mask).build(),
                )
                .setBufferSizeInBytes(bufferSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            LimeLog.info("Audio: ${channels}ch ${sampleRate} Hz, host audio ${if (playHostAudio) "on" else "off"}")
            0
        } catch (e: Exception) {
            LimeLog.severe("Audio setup failed: $e")
            -1
        }
    }

    override fun start() {
        track?.play()
    }

    override fun stop() {
        track?.pause()
        track?.flush()
    }

    override fun playDecodedAudio(audioData: ShortArray) {
        track?.write(audioData, 0, audioData.size)
        hapticEngine?.process(audioData)
    }

    override fun cleanup() {
        track?.release()
        track = null
    }

    companion object {
        /** The stream's audio haptics, set when the stream starts. */
        @JvmField @Volatile var hapticEngine: AudioHapticEngine? = null
    }
}

package com.calmerix.nova.ui

import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import kotlin.math.sqrt

/**
 * Audio haptics: the stream's decoded audio drives the vibrator. [mode] is the setting
 * `nova_audio_haptics` ("off" does nothing); loud passages give a short pulse whose strength
 * follows the frame's loudness.
 */
class AudioHapticEngine {
    @JvmField var mode: String = "off"
    @JvmField var vibrator: Vibrator? = null
    private var lastPulse = 0L

    /** Takes one frame of interleaved 16-bit samples from the audio renderer. */
    fun process(samples: ShortArray) {
        val vib = vibrator ?: return
        if (mode == "off" || samples.isEmpty()) return
        var sum = 0.0
        for (s in samples) sum += s.toDouble() * s
        val level = sqrt(sum / samples.size) / Short.MAX_VALUE
        val now = SystemClock.uptimeMillis()
        if (level < THRESHOLD || now - lastPulse < PULSE_MS) return
        lastPulse = now
        vib.vibrate(VibrationEffect.createOneShot(PULSE_MS, (level * 255).toInt().coerceIn(1, 255)))
    }

    fun stop() {
        vibrator?.cancel()
        vibrator = null
    }

    private companion object {
        const val THRESHOLD = 0.2
        const val PULSE_MS = 40L
    }
}

package com.calmerix.nova.binding.input.driver

/**
 * The Steam Controller's native-mode reports. A state report is report id 69 followed by, little
 * endian: buttons (u32), left and right trigger (u16), left stick x/y and right stick x/y (s16, up
 * positive), left pad x/y (s16) and pressure (u16), the same for the right pad, acceleration x/y/z
 * and gyro x/y/z (s16). Button bits 0-19 are the stream's controller flags; bit 20 is the quick
 * menu button, bits 21/22 touch the left/right pad and bits 23/24 click them. Acceleration is
 * 16384 to 1 g, handed on in m/s² as Android's accelerometer gives it.
 */
object SteamControllerProtocol {
    const val REPORT_STATE = 69
    private const val STATE_SIZE = 41

    /** Every controller flag a state report can carry (bit 11 is unused). */
    const val supportedButtons = 0xFFFFF and 0x800.inv()

    class Vector(@JvmField val x: Float, @JvmField val y: Float, @JvmField val z: Float)

    /** A touchpad: x and y 0..1 from the top left, pressure 0..1. */
    class Pad(@JvmField val touching: Boolean, @JvmField val clicking: Boolean, @JvmField val x: Float, @JvmField val y: Float, @JvmField val pressure: Float)

    class State(
        @JvmField val buttons: Int,
        @JvmField val leftTrigger: Float, @JvmField val rightTrigger: Float,
        @JvmField val leftX: Float, @JvmField val leftY: Float, @JvmField val rightX: Float, @JvmField val rightY: Float,
        @JvmField val leftPad: Pad, @JvmField val rightPad: Pad,
        @JvmField val quickMenu: Boolean,
        @JvmField val acceleration: Vector, @JvmField val gyro: Vector,
    )

    /** The 10-byte rumble report: id 0x80, then the low and high motor levels. */
    fun rumble(low: Short, high: Short) = ByteArray(10).also {
        it[0] = 0x80.toByte()
        it[1] = low.toByte(); it[2] = (low.toInt() shr 8).toByte()
        it[3] = high.toByte(); it[4] = (high.toInt() shr 8).toByte()
    }

    /** Parses a state report; null for any other report. */
    fun state(report: ByteArray): State? {
        if (report.size < STATE_SIZE || (report[0].toInt() and 0xff) != REPORT_STATE) return null
        fun u16(at: Int) = (report[at].toInt() and 0xff) or ((report[at + 1].toInt() and 0xff) shl 8)
        fun s16(at: Int) = u16(at).toShort().toInt()
        fun axis(at: Int) = (s16(at) / 32767f).coerceIn(-1f, 1f)
        val raw = u16(1) or (u16(3) shl 16)
        fun pad(at: Int, touch: Int, click: Int) = Pad(raw and touch != 0, raw and click != 0,
            (s16(at) + 32768) / 65535f, (32767 - s16(at + 2)) / 65535f, u16(at + 4) / 65535f)
        fun vector(at: Int, scale: Float) = Vector(s16(at) / scale, s16(at + 2) / scale, s16(at + 4) / scale)
        return State(raw and supportedButtons, u16(5) / 65535f, u16(7) / 65535f,
            axis(9), -axis(11), axis(13), -axis(15),
            pad(17, 1 shl 21, 1 shl 23), pad(23, 1 shl 22, 1 shl 24), raw and (1 shl 20) != 0,
            vector(29, 16384f / android.hardware.SensorManager.GRAVITY_EARTH), vector(35, 16f))
    }
}

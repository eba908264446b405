package com.calmerix.nova.ui

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Gyro aim: turning the device moves the host's mouse. The gyroscope's rates (rad/s) over each
 * sample's interval become pixel deltas scaled by [sensitivity]; fractions carry over to the next
 * sample. [invertY] flips the vertical axis.
 */
class GyroAimController(@JvmField val context: Context) : SensorEventListener {
    @JvmField var enabled = false
    @JvmField var sensitivity = 1.0f
    @JvmField var invertY = false
    @JvmField var sensorManager: SensorManager? = null
    @JvmField var onMouseDelta: ((Int, Int) -> Unit)? = null
    private var lastTimestamp = 0L
    private var restX = 0f
    private var restY = 0f

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor?.type != Sensor.TYPE_GYROSCOPE) return
        if (!enabled) {
            lastTimestamp = 0L
            return
        }
        val last = lastTimestamp
        lastTimestamp = event.timestamp
        if (last == 0L) return
        val dt = (event.timestamp - last) / 1e9f
        // In landscape the device's x axis runs up the screen: turning about it aims sideways.
        restX += -event.values[0] * dt * PIXELS_PER_RADIAN * sensitivity
        restY += (if (invertY) 1 else -1) * event.values[1] * dt * PIXELS_PER_RADIAN * sensitivity
        val dx = restX.toInt()
        val dy = restY.toInt()
        restX -= dx
        restY -= dy
        if (dx != 0 || dy != 0) onMouseDelta?.invoke(dx, dy)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    fun stop() {
        sensorManager?.unregisterListener(this)
        lastTimestamp = 0L
    }

    private companion object {
        const val PIXELS_PER_RADIAN = 800f
    }
}

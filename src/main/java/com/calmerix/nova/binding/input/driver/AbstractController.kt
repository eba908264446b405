package com.calmerix.nova.binding.input.driver

/**
 * A controller run by [UsbDriverService]. Subclasses set the state fields and call [reportInput].
 * Sticks are -1..1 with y positive downwards, triggers 0..1.
 */
abstract class AbstractController(
    @JvmField val deviceId: Int,
    private val listener: UsbDriverService,
    @JvmField val vendorId: Int,
    @JvmField val productId: Int,
) {
    /** Controller type reported to the host at arrival. */
    @JvmField var type: Byte = 0
    @JvmField var supportedButtonFlags = 0
    /** Capability bits reported at arrival (0x02 rumble, 0x08 touchpad, 0x10/0x20 accel/gyro). */
    @JvmField var capabilities: Short = 0
    @JvmField var buttonFlags = 0
    @JvmField var leftStickX = 0f
    @JvmField var leftStickY = 0f
    @JvmField var rightStickX = 0f
    @JvmField var rightStickY = 0f
    @JvmField var leftTrigger = 0f
    @JvmField var rightTrigger = 0f

    abstract fun start(): Boolean
    abstract fun stop()
    abstract fun rumble(lowFrequencyMotor: Short, highFrequencyMotor: Short)
    abstract fun rumbleTriggers(leftTrigger: Short, rightTrigger: Short)
    abstract fun setMotionEventState(motionType: Byte, reportRateHz: Int)

    protected fun reportInput() = listener.reportControllerState(
        deviceId, buttonFlags, leftStickX, leftStickY, rightStickX, rightStickY, leftTrigger, rightTrigger)
}

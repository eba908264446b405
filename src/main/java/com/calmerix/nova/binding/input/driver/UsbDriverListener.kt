/*
 * Declares the callbacks a controller owner implements: input per controller (buttons, sticks,
 * triggers, mouse, touch, motion, quick menu), state resets, activity, and arrival and removal of
 * controllers. UsbDriverService posts the report and reset calls to the main thread; it calls
 * deviceAdded and deviceRemoved directly from controllerArrived and controllerLost.
 */
package com.calmerix.nova.binding.input.driver

/** Receives the controllers the USB driver service runs and the input they report. */
interface UsbDriverListener {
    fun reportControllerState(
        controllerId: Int, buttonFlags: Int, leftStickX: Float, leftStickY: Float,
        rightStickX: Float, rightStickY: Float, leftTrigger: Float, rightTrigger: Float,
    )
    fun reportControllerMouse(controllerId: Int, mouseSpeedX: Short, mouseSpeedY: Short, mouseRelMask: Int, wheelMotion: Short)
    fun reportControllerTouch(controllerId: Int, eventType: Byte, pointerId: Int, x: Float, y: Float, pressure: Float)
    fun reportControllerMotion(controllerId: Int, motionType: Byte, x: Float, y: Float, z: Float)
    fun reportControllerQuickMenu(controllerId: Int)
    fun resetControllerState(controllerId: Int)
    fun controllerInputActive(controllerId: Int)
    fun deviceAdded(device: AbstractController)
    fun deviceRemoved(device: AbstractController)
}

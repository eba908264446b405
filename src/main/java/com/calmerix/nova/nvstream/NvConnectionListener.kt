package com.calmerix.nova.nvstream

/** What the streaming core and the connection report back to the stream's screen. */
interface NvConnectionListener {
    fun stageStarting(stage: String)
    fun stageComplete(stage: String)

    /** Returns true when the stage should be tried again. */
    fun stageFailed(stage: String, portFlags: Int, errorCode: Int): Boolean
    fun connectionStarted()
    fun connectionTerminated(errorCode: Int)
    fun connectionStatusUpdate(connectionStatus: Int)
    fun displayMessage(message: String?)
    fun rumble(controllerNumber: Short, lowFreqMotor: Short, highFreqMotor: Short) {}
    fun setMotionEventState(controllerNumber: Short, motionType: Byte, reportRateHz: Short) {}
}

package com.calmerix.nova

/**
 * The start of the stream's controls on an external display. [isTimeoutActive] is set while a
 * timed re-check of that start (GameLambda51 case 14) is pending and cleared when it has run.
 */
class StartExternalDisplayControlReceiver {
    companion object {
        @JvmField @Volatile var isTimeoutActive = false
    }
}

package com.calmerix.nova.utils

import android.view.Display

/** Which of the device's displays plays which part of a stream. */
class AndroidDisplayRolePlan {
    /** One display given its part in the plan. */
    class Assignment(val display: Display)

    /** The parts of a stream a display can play: the stream itself or the companion controls. */
    enum class Role { STREAM, CONTROLS }
}

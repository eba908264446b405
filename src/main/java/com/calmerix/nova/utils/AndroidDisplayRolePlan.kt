package com.calmerix.nova.utils

import android.view.Display

/** Which of the device's displays plays which part of a stream. */
class AndroidDisplayRolePlan {
    /** One display given its part in the plan. */
    class Assignment(val display: Display)

    /** Where the plan stands: the assignments waiting for the next stream. */
    class State(val pending: Pending)

    /** The displays' parts once the next stream starts, how a lost display is recovered, and whether the safe default is followed. */
    class Pending(val assignments: ArrayList<Any?>, val recovery: Recovery, val followingSafeDefault: Boolean)

    /** How the plan recovers when a display goes: needs nothing, one display left, none usable, not known. */
    enum class Recovery { NONE, SINGLE, UNAVAILABLE, UNKNOWN }

    /** The parts of a stream a display can play: the stream itself or the companion controls. */
    enum class Role { STREAM, CONTROLS }
}

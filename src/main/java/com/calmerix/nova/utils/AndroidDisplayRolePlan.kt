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

    companion object {
        /**
         * The plan for [target] ("auto" or a display id): its display (the default one for "auto")
         * streams and comes first, the others take the controls. A target no display has leaves the
         * recovery unavailable; with more displays one is left when another goes.
         */
        @JvmStatic
        fun plan(displays: List<Display>, target: String?): State {
            val follow = target == null || target == "auto"
            val stream = displays.firstOrNull { !follow && it.displayId.toString() == target }
                ?: displays.firstOrNull { it.displayId == Display.DEFAULT_DISPLAY } ?: displays.firstOrNull()
            val ordered = listOfNotNull(stream) + displays.filter { it !== stream }
            val recovery = when {
                ordered.isEmpty() -> Recovery.UNKNOWN
                !follow && stream?.displayId?.toString() != target -> Recovery.UNAVAILABLE
                ordered.size > 1 -> Recovery.SINGLE
                else -> Recovery.NONE
            }
            return State(Pending(ArrayList(ordered.map(::Assignment)), recovery, follow))
        }
    }
}

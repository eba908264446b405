package com.calmerix.nova.ui

/**
 * A requested value ([pendingMode]) and the one confirmed after it, with a generation that each
 * request raises. Besides the Steam launch mode it holds the host capability cache's entries and a
 * pair of velocity trackers.
 */
class NovaSteamLaunchModeIntentTracker {
    @JvmField var pendingMode: Any? = null
    @JvmField var generation: Long = 0L
    @JvmField var confirmedMode: Any? = null

    /** A request to persist [mode], stamped with the generation it was made in. */
    data class Commit(val mode: Any, val generation: Long)
}

package com.calmerix.nova.api

/**
 * The host's session events and states as its event stream names them: which belong to a running
 * session, and which end it once the stream has seen its session run.
 */
object PolarisSessionEvents {
    val currentSessionEvents = setOf("session_started", "session_resumed", "stream_started", "app_launched")
    val currentSessionStates = setOf("launching", "starting", "streaming", "running")
    private val endedEvents = setOf("session_ended", "session_stopped", "app_exited", "app_quit")
    private val endedStates = setOf("ended", "stopped", "exited", "idle")

    /** [raw] trimmed and lower-cased, with '-' and ' ' as '_'. */
    fun normalizedSessionToken(raw: String): String = raw.trim().lowercase().replace('-', '_').replace(' ', '_')

    /** True when [raw] or [status] ends the session, once [sawCurrentSession] is set. */
    fun shouldFinishGameActivity(raw: String, status: String, sawCurrentSession: Boolean): Boolean =
        sawCurrentSession && (normalizedSessionToken(raw) in endedEvents || normalizedSessionToken(status) in endedStates)
}

package com.calmerix.nova.ui

import org.json.JSONObject

/** The latest launch preflight: the host's optimization payload, or why there is none. */
data class NovaGameDetailOptimizationState(
    val rawOptimization: JSONObject? = null,
    val preflightInFlight: Boolean = false,
    val errorMessage: String? = null,
    val reviewRequired: Boolean = false,
    val reviewReason: String = "",
    val streamSource: String? = rawOptimization?.optString("source"),
    /** What stops the launch other than the preflight (a device setting that could not be saved), and the plan shown before it. */
    val blocker: String? = null,
    val lastPlan: NovaLaunchProfileSummary? = null,
    /** What the screen says of the plan the host resolved (the last one while a preflight runs without a result). */
    val profileSummary: NovaLaunchProfileSummary? = null,
) {
    /** A settings save's outcome: [saving] while it runs, [message] what stops the launch, the [lastPlan] kept. */
    constructor(saving: Boolean, message: String?, lastPlan: NovaLaunchProfileSummary?) : this(preflightInFlight = saving, blocker = message, lastPlan = lastPlan)

    val preflightFailed: Boolean get() = errorMessage != null || blocker != null
    val preflightMessage: String? get() = errorMessage ?: blocker

    /** Whether the plan shown is the last one, kept while a new preflight runs. */
    val showsLastPlan: Boolean get() = profileSummary != null && profileSummary === lastPlan
}

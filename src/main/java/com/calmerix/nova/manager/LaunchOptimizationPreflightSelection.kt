package com.calmerix.nova.manager

import org.json.JSONObject

/** Either a trusted preflight answer reused as it is, or the request to send the host instead. */
class LaunchOptimizationPreflightSelection(
    val trustedPreflight: JSONObject?,
    val resolverRequest: LaunchOptimizationRequestEnvelope?,
)

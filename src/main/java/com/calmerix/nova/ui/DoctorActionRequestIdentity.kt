package com.calmerix.nova.ui

/**
 * Equality spans all seven fields, so a new requestId alone makes a distinct identity.
 */
data class DoctorActionRequestIdentity(
    val scopeId: String,
    val runId: String,
    val generation: Long,
    val appSessionId: String,
    val sessionGeneration: Long,
    val actionId: String,
    val requestId: String,
)

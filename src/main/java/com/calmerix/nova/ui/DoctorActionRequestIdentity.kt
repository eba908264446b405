package com.calmerix.nova.ui

/**
 * Equality spans all fields, so a new requestId alone makes a distinct identity. The input revision,
 * slot and navigation generation name the menu input that asked for the action (0 when none).
 */
data class DoctorActionRequestIdentity(
    val scopeId: String,
    val runId: String,
    val generation: Long,
    val appSessionId: String,
    val sessionGeneration: Long,
    val actionId: String,
    val requestId: String,
    val inputRevision: Long = 0L,
    val inputSlot: Int = 0,
    val navigationGeneration: Long = 0L,
)

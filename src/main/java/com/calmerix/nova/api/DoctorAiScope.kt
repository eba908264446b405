package com.calmerix.nova.api

/** The finding a Doctor AI explanation is asked for: session, result, generation, fingerprint and controller revision. */
data class DoctorAiScope(
    val appSessionId: String,
    val sourceResultId: String,
    val sessionGeneration: Long,
    val findingFingerprint: String,
    val controllerRevision: Long,
)

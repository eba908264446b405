package com.calmerix.nova.api

/** The finding a doctor reading is about: the host's app session, its generation, result and controller revision. */
data class DoctorAiScope(
    val appSessionId: String,
    val sessionGeneration: Long,
    val sourceResultId: String,
    val findingFingerprint: String,
    val controllerRevision: Long,
)

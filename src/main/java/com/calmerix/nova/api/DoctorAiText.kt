package com.calmerix.nova.api

/** The host's explanation of a reading: the likely cause, its evidence, what to try first, and detail. */
data class DoctorAiText(
    val likelyCause: String,
    val evidence: List<String>,
    val tryFirst: List<String>,
    val advancedDetail: String,
)

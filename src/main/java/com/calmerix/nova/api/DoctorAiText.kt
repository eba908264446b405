package com.calmerix.nova.api

/** A Doctor AI explanation as the host words it. */
data class DoctorAiText(
    val likelyCause: String,
    val evidence: List<String>,
    val tryFirst: List<String>,
    val advancedDetail: String,
)

package com.calmerix.nova.api

/** What the host says of Doctor AI for a reading: switched on, allowed, ready, and why not (a host block reason). */
data class DoctorAiDescriptor(
    val enabled: Boolean = false,
    val permitted: Boolean = false,
    val available: Boolean = false,
    val blockedReason: String? = null,
)

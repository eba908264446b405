package com.calmerix.nova.api

/** Whether the host offers an AI explanation of the current reading, and why not when it doesn't. */
data class DoctorAiDescriptor(
    val enabled: Boolean,
    val permitted: Boolean,
    val available: Boolean,
    val blockedReason: String?,
)

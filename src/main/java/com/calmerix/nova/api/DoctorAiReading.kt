package com.calmerix.nova.api

/**
 * The defaults describe an unsupported feature with no descriptor, no scope and no observation
 * time.
 */
data class DoctorAiReading(
    val supported: Boolean = false,
    val descriptor: DoctorAiDescriptor? = null,
    val scope: DoctorAiScope? = null,
    val observedAtMs: Long = 0L,
)

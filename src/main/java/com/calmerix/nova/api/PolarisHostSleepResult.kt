package com.calmerix.nova.api

/** Whether the host took the sleep request, with its message if it sent one. */
data class PolarisHostSleepResult(val accepted: Boolean, val message: String? = null)

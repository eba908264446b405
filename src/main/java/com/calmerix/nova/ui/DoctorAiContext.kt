/*
 * Pairs an API client and a stream connection with a doctor AI reading. It checks whether the
 * reading is usable now and whether two contexts describe the same finding.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.DoctorAiReading
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

data class DoctorAiContext(
    val api: PolarisApiClient,
    val connection: NvConnection,
    val reading: DoctorAiReading,
) {
    /**
     * This needs the same client and connection objects and an equal non-null scope, so two null
     * scopes never match.
     */
    fun sameFinding(other: DoctorAiContext): Boolean = api === other.api &&
        connection === other.connection &&
        reading.scope != null &&
        reading.scope == other.reading.scope

    // A reading counts only while it is less than five seconds old.
    fun valid(nowMs: Long): Boolean = reading.supported &&
        reading.observedAtMs > 0L &&
        nowMs >= reading.observedAtMs &&
        nowMs - reading.observedAtMs < 5000L &&
        reading.scope != null &&
        reading.descriptor?.let { it.enabled && it.permitted } == true
}

/*
 * Holds a session's requested and effective pacing, the host's permission and any fallback reason;
 * Reading wraps either such a record or a text explaining why none was usable.
 */
package com.calmerix.nova.api

data class PolarisSessionVrr(
    // Record schema version; always 1
    val schema: Int = 1,
    val sessionGeneration: Long,
    val requested: String,
    val requestedFrom: String,
    val hostPermission: Boolean,
    val effective: Boolean,
    val pacingMode: String,
    val fallbackReason: String?,
    val capturePacing: String,
    val hostPacing: HostPacing?
) {

    /**
     * Sealed, so a when over a Reading needs only Present and Malformed branches.
     */
    sealed interface Reading {
        data class Present(val record: PolarisSessionVrr) : Reading
        data class Malformed(val why: String) : Reading
    }

    data class HostPacing(
        val fresh: Boolean,
        val state: String
    )
}

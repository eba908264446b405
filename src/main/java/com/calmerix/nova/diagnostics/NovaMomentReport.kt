/*
 * Defines the data shapes and normalizing helpers for a diagnostic report of one streaming moment.
 * requested() turns raw settings into a Requested, and codecFamily() turns a codec MIME string
 * into a short family name. Snapshot holds build and device facts, the stream role, the readings
 * state, optional Observed values and a network-evidence snapshot. The regex patterns and private
 * extensions are the checks for strings and doubles.
 */
package com.calmerix.nova.diagnostics

import java.util.Locale

/**
 * Diagnostic snapshot of a streaming moment, built only from range-checked
 * and normalized values.
 */
object NovaMomentReport {
    data class Snapshot(
        val markedAtUtc: String,
        val novaVersion: String,
        val buildType: String,
        val androidRelease: String,
        val androidSdk: Int,
        val device: String,
        val role: StreamRole,
        val requested: Requested,
        val readings: Readings,
        val sampleAgeMs: Long?,
        val observed: Observed?,
        val networkEvidence: NovaNetworkEvidence.Snapshot,
    )

    data class Requested(
        val width: Int?,
        val height: Int?,
        val fps: Double?,
        val bitrateKbps: Int?,
        val codecPreference: String,
    )

    data class Observed(
        val codec: String,
        val decoder: String?,
        val width: Int?,
        val height: Int?,
        val renderedFps: Double?,
        val receivedFps: Double?,
        val decodeTimeMs: Double?,
        val controlRttMs: Double?,
        val controlRttVarianceMs: Double?,
        val hostProcessingLatencyMs: Double?,
        val decoderFrameLossPct: Double?,
        val framesExpected: Long?,
        val framesLost: Long?,
    )

    /**
     * Unlike Observed, every measurement here except host latency is non-null and carries a
     * monotonic timestamp.
     */
    data class Sample(
        val codec: String,
        val width: Int,
        val height: Int,
        val renderedFps: Double,
        val receivedFps: Double,
        val decodeTimeMs: Double,
        val rttMs: Int,
        val rttVarianceMs: Int,
        val packetLossPct: Double,
        val hostProcessingLatencyMs: Double?,
        val framesExpected: Long,
        val framesLost: Long,
        val monotonicTimestampMs: Long,
    )

    /** The client's part in the host's session, as the report writes it. */
    enum class StreamRole(val wire: String) {
        OWNER("owner"),
        WATCHER("watcher"),
    }

    enum class Readings(val wire: String) {
        CURRENT("current"),
        STALE("stale"),
        UNAVAILABLE("unavailable"),
    }

    /**
     * Lowercasing with Locale.ROOT keeps matching independent of the device locale. Checks run in
     * order, so "video/av01" gives "av1", "video/hevc" gives "hevc" and "video/avc" gives "h264".
     */
    fun codecFamily(mime: String): String {
        val value = mime.lowercase(Locale.ROOT)
        return when {
            // Only the exact lowercased string counts; "pyrowave-x" falls through to the later
            // checks and ends as "unknown".
            value == "pyrowave" -> "pyrowave"
            "av1" in value || "av01" in value -> "av1"
            "hevc" in value || "h265" in value -> "hevc"
            "avc" in value || "h264" in value -> "h264"
            else -> "unknown"
        }
    }

    // Out-of-range values are reported as null rather than clamped.
    fun requested(
        width: Int,
        height: Int,
        fps: Float,
        bitrateKbps: Int,
        preference: String,
    ): Requested = Requested(
        width = width.takeIf { it in 1..16_384 },
        height = height.takeIf { it in 1..16_384 },
        fps = fps.toDouble().finite(1.0, 1_000.0),
        bitrateKbps = bitrateKbps.takeIf { it in 1..10_000_000 },
        codecPreference = when (preference) {
            "AUTO" -> "auto"
            "FORCE_AV1" -> "av1"
            "FORCE_PYROWAVE" -> "pyrowave"
            "FORCE_H264" -> "h264"
            "FORCE_HEVC" -> "hevc"
            else -> "unknown"
        },
    )

    val NOT_INCLUDED = listOf(
        "host_snapshot",
        "control_channel_loss",
        "installed_source_commit",
        "session_identity",
        "host_name_or_address",
    )

    /**
     * Calls to matches() need the whole string to fit, so this checks shape only: no fractional
     * seconds or offsets, and 99-99 digits still pass.
     */
    val UTC_PATTERN = Regex("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z")
    /**
     * The first character is alphanumeric, and total length runs from 1 to 64.
     */
    val VERSION_PATTERN = Regex("[0-9A-Za-z][0-9A-Za-z.+_\\-]{0,63}")
    /**
     * The first character is a letter, and total length runs from 1 to 32.
     */
    val WORD_PATTERN = Regex("[A-Za-z][A-Za-z0-9_]{0,31}")
    /**
     * The prefix needs 2 to 7 dotted segments, so "c2.android.avc.decoder" (three segments)
     * matches but "c2.vendor" does not.
     */
    val DECODER_PATTERN = Regex("(?:c2|OMX)(?:\\.[A-Za-z0-9_]{1,24}){2,7}")

    /**
     * Rejects NaN and infinities, with inclusive bounds; for finite(1.0, 1_000.0), 0.5 gives null
     * and 1000.0 is kept.
     */
    private fun Double.finite(min: Double, max: Double): Double? =
        if (isFinite() && this in min..max) this else null

    /**
     * Returns the trimmed text, so " 1.2 " with VERSION_PATTERN yields "1.2".
     */
    private fun String.token(pattern: Regex): String? =
        trim().takeIf { it.matches(pattern) }
}

/*
 * Holds one validated snapshot of native frame submission counters and turns it into a version 1
 * JSON object. The init block runs every check, so a bad value throws IllegalArgumentException at
 * construction and toJson never checks again.
 */
package com.calmerix.nova.nvstream.jni

import java.util.regex.Pattern

import org.json.JSONObject

data class NativeFrameSubmissionSnapshot(
    val connectionNonce: String,
    val nativeEpoch: Long,
    val snapshotSequence: Long,
    val lastFrameIndex: Long,
    val decodeUnitsSubmittedTotal: Long,
    val payloadBytesTotal: Long,
    val monotonicTimestampMs: Long,
    val lastSubmissionTimestampMs: Long
) {
    init {
        validate()
    }

    private fun validate() {
        val nonceHex = Pattern.compile("[0-9a-f]{32}")
        // The nonce must be exactly 32 lowercase hex characters, so uppercase letters fail.
        require(nonceHex.matcher(connectionNonce).matches())
        require(connectionNonce.any { it != '0' })
        require(nativeEpoch > 0L)
        require(snapshotSequence > 0L)
        // The upper bound is the largest unsigned 32-bit value.
        require(lastFrameIndex in 1L..0xFFFFFFFFL)
        require(decodeUnitsSubmittedTotal > 0L)
        require(payloadBytesTotal > 0L)
        // With lastFrameIndex 10, at most 10 decode units may be counted.
        require(decodeUnitsSubmittedTotal <= lastFrameIndex)
        require(payloadBytesTotal >= decodeUnitsSubmittedTotal)
        require(monotonicTimestampMs > 0L)
        // The last submission cannot be later than the snapshot's own timestamp.
        require(lastSubmissionTimestampMs in 1L..monotonicTimestampMs)
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("version", 1)
        put("connection_nonce", connectionNonce)
        put("native_epoch", nativeEpoch)
        put("snapshot_sequence", snapshotSequence)
        put("last_frame_index", lastFrameIndex)
        put("decode_units_submitted_total", decodeUnitsSubmittedTotal)
        put("payload_bytes_total", payloadBytesTotal)
        put("monotonic_timestamp_ms", monotonicTimestampMs)
        put("last_submission_timestamp_ms", lastSubmissionTimestampMs)
    }
}

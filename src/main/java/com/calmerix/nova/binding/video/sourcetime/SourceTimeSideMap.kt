/*
 * Defines the per-frame source-time record and the three outcomes a store attempt can report.
 */
package com.calmerix.nova.binding.video.sourcetime

/** Side map of per-frame source-time records. */
class SourceTimeSideMap {
    /**
     * Each record carries its frame's connection, decoder and surface generations; point may be
     * null.
     */
    data class Record(
        val frameNumber: Int,
        val rtpTimestamp: Long,
        val receiveTimeMs: Long,
        val enqueueTimeMs: Long,
        val submitNs: Long,
        val hostLatencyTenths: Int,
        val connectionGeneration: Int,
        val decoderGeneration: Int,
        val point: SourceTimeMapper.Point?,
        val surfaceGeneration: Int,
    )

    enum class PutResult {
        STORED,
        EXHAUSTED,
        DUPLICATE,
    }
}

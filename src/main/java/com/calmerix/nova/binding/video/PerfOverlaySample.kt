package com.calmerix.nova.binding.video

/**
 * One reading of the stream's media counters, taken by the decoder's performance update: rates in
 * frames per second, times in milliseconds, frame counters running since the connection started
 * (-1 or a negative loss: no value).
 */
class PerfOverlaySample(
    @JvmField val monotonicTimestampMs: Long,
    @JvmField val sessionGeneration: Long,
    @JvmField val codec: String,
    @JvmField val videoFormat: Int,
    @JvmField val hdrModeEnabled: Boolean,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val incomingFps: Double,
    @JvmField val renderedFps: Double,
    @JvmField val framesRendered: Long,
    @JvmField val framesExpected: Long,
    @JvmField val framesLost: Long,
    @JvmField val packetLossPct: Double,
    @JvmField val rttMs: Int,
    @JvmField val rttVarianceMs: Int,
    @JvmField val decodeTimeMs: Double,
    @JvmField val hostProcessingLatencyMs: Double?,
)

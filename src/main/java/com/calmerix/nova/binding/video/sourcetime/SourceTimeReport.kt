package com.calmerix.nova.binding.video.sourcetime

/** Snapshot of the source-time pacing state for reporting. */
data class SourceTimeReport(
    val renderer: String,
    val connectionGeneration: Int?,
    val decoderGeneration: Int?,
    val surfaceGeneration: Int?,
    val reserveUs: Long?,
    val targetDelayUs: Long?,
    val counters: SourceTimeCounters.Snapshot?,
    val scheduler: SourceTimeScheduler.Counters?,
    val feedbackMode: String,
    val feedback: PresentFeedbackSink.Counters?,
    val window: FrameWindow?,
)

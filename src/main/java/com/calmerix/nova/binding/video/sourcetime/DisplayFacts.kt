package com.calmerix.nova.binding.video.sourcetime

/** Sample of the display's refresh and timing facts. */
data class DisplayFacts(
    val sdkInt: Int,
    val hasArrSupport: Boolean?,
    val modeRefreshHz: Float,
    val supportedRefreshRatesHz: List<Float>,
    val alternativeRefreshRatesHz: List<Float>,
    val suggestedFrameRateNormalHz: Float?,
    val suggestedFrameRateHighHz: Float?,
    val appVsyncOffsetNs: Long,
    val presentationDeadlineNs: Long,
)

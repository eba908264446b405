package com.calmerix.nova.binding.video.sourcetime

/**
 * One immutable observation of the reporting path.
 *
 * A null field means the value is absent.
 */
data class PresentationTruth(
    val client: SourceTimePacingStatus,
    val displayModeHz: Int?,
    val displayArr: ArrSupport,
    val sourcePaced: Boolean,
    val hostRecord: HostRecord,
    val hostSourcePaced: Boolean,
    val vrrRequested: Boolean,
    val vrrActive: Boolean,
    val fallback: SourceTimeReason?,
    val prominent: Boolean,
    val report: SourceTimeReport?,
    val renderFps: Double?,
    val droppedFrameRatio: Double?,
    val targetDelayMs: Double?,
) {
    /**
     * Each constant carries its own lowercase wire string, which is separate from the constant's
     * Kotlin name.
     */
    enum class HostRecord(val wire: String) {
        ABSENT("absent"),
        MALFORMED("malformed"),
        STALE("stale"),
        PRESENT("present"),
    }
}

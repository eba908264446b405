package com.calmerix.nova.preferences

import java.util.Locale

/** A stream size; the label is what the tier options show, e.g. "1920x1080". */
data class NovaSize(val width: Int, val height: Int) {
    val label: String get() = "${width}x$height"
}

/** Why a plan is adjusted (reasons) or cannot run on this device (limits). */
data class NovaReason(val code: String, val userText: String) {
    val message: String get() = userText
}

enum class NovaCodecChoice(val label: String) { AUTO("Auto"), H264("H.264"), HEVC("HEVC"), AV1("AV1"), PYROWAVE("PyroWave") }

/** What one tier would stream; it is available while nothing limits it. */
data class NovaStreamPlan(
    val width: Int,
    val height: Int,
    val fps: Int,
    val videoCodec: NovaCodecChoice,
    val bitrateKbps: Int,
    val reasons: List<NovaReason> = emptyList(),
    val limits: List<NovaReason> = emptyList(),
) {
    val size: NovaSize get() = NovaSize(width, height)
    val codec: NovaCodecChoice get() = videoCodec
    val available: Boolean get() = limits.isEmpty()
}

/**
 * The tiers for this device: Recommended is the default plan, Max the upscaled native plan, Custom the
 * stored stream values once they differ from Recommended. [inputsHash] names the inputs the tiers were
 * worked out from; "failed" when no tier could be worked out (the limits of Recommended say why).
 */
data class NovaStreamTiers(
    val defaultPlan: NovaStreamPlan,
    val originalResolutionPlan: NovaStreamPlan,
    val upscaledNativePlan: NovaStreamPlan,
    val fourK: NovaFourK,
    val waveThroughPlan: NovaStreamPlan?,
    val displayPlannerSignature: String,
    val custom: NovaStreamPlan? = null,
    val inputsHash: String = displayPlannerSignature,
) {
    val recommended: NovaStreamPlan get() = defaultPlan
    val max: NovaStreamPlan get() = upscaledNativePlan

    fun plan(tier: NovaTier): NovaStreamPlan = when (tier) {
        NovaTier.RECOMMENDED -> recommended
        NovaTier.MAX -> max
        NovaTier.CUSTOM -> custom ?: recommended
    }
}

object NovaBitrateAdvice {
    /** 20000 reads "20 Mbps", 12500 "12.5 Mbps". */
    @JvmStatic
    fun text(kbps: Int): String =
        "${if (kbps % 1000 == 0) "${kbps / 1000}" else "%.1f".format(Locale.ROOT, kbps / 1000.0)} Mbps"
}

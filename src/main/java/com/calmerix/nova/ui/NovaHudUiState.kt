package com.calmerix.nova.ui

// Tone of a HUD figure; the short names (OK, BAD, WARN) and long ones (STABLE, DANGER, WARNING)
// are both read by callers.
enum class NovaHudTone { MUTED, OK, BAD, GOLD, WARN, STABLE, WARNING, DANGER, INFO }

// HUD layouts, from the smallest to the fullest.
enum class NovaHudMode { SLIM, MINIMAL, PERFORMANCE, DEBUG }

// Screen corner the HUD sits in.
/** A HUD corner as the fractions of the free width and height it stands at. */
enum class NovaHudCorner(val x: Float, val y: Float) { TOP_LEFT(0f, 0f), TOP_RIGHT(1f, 0f), BOTTOM_LEFT(0f, 1f), BOTTOM_RIGHT(1f, 1f) }

// One HOST / NET / CLIENT column heading with its tone.
data class NovaHudLayerHealth(val label: String, val tone: NovaHudTone)

// Everything the stream HUD draws, already formatted (built by NovaHudUiState.from in NovaSkyQuiet).
data class NovaHudUiState(
    val mode: NovaHudMode,
    val fpsLabel: String,
    val targetFpsLabel: String,
    val latencyLabel: String,
    val bitrateLabel: String,
    val resolutionLabel: String,
    val codecLabel: String,
    val lowOnePercentLabel: String,
    val streamModeLabel: String,
    val streamModeShortLabel: String,
    val autopilotLabel: String,
    val autopilotHudLabel: String,
    val autopilotCompactLabel: String,
    val tuningTone: NovaHudTone,
    val fpsTone: NovaHudTone,
    val latencyTone: NovaHudTone,
    val statusTone: NovaHudTone,
    val healthReasonLabel: String,
    val healthReasonTone: NovaHudTone,
    val streamTruthLabel: String,
    val layerHealth: List<NovaHudLayerHealth>,
    val eventBreadcrumbLabel: String,
    val sparklineSamples: List<Float>,
    val decodeTimeLabel: String,
    val decodeTone: NovaHudTone,
    val hostLatencyLabel: String,
    val incomingFpsLabel: String,
    val renderedFpsLabel: String,
    val packetLossLabel: String,
    val packetLossTone: NovaHudTone,
    val jitterLabel: String,
    val framesLostLabel: String,
    val renderGapLabel: String,
    val outputRateCaption: String,
    val outputGapCaption: String,
    val liveTuningLine: NovaLiveTuningLine?,
    val qualityChips: List<NovaHudQualityChip>,
    // Layer-column details (NovaHudLayers); the stream does not report these yet.
    val decoderName: String = "",
    val d3d11: Boolean = false,
    val hdr: Boolean = false,
    val colorSpace: String = "",
    val pixelFormat: String = "",
    val gpuName: String = "",
    val transmitting: Boolean = false,
    val frameLoss: Float = 0f,
)

// The bitrate, resolution and codec summary shown for the running stream.
data class StreamPolicyUiState(
    val activeBitrateKbps: Int,
    val qualityLimitKbps: Int,
    val liveBitrateKbps: Int,
    val baseBitrateKbps: Int,
    val adaptiveEnabled: Boolean,
    val aiOptimizerEnabled: Boolean,
    val codecLabel: String,
    val resolution: String,
    val hostLabel: String,
) {
    /** The bitrate the stream runs at now, as the HUD reads it. */
    val effectiveBitrateKbps: Int get() = activeBitrateKbps
}

// The launch progress overlay: stage, texts, progress 0..1 and step number.
data class NovaSessionProgressUiState(
    val state: String,
    val title: String,
    val stageLabel: String,
    val confidenceLabel: String,
    val detail: String,
    val progress: Float,
    val step: Int?,
) {
    /** A connection stage (its state and the names it is also reported under) with its words and progress. */
    data class Stage(
        val state: String, val aliases: Set<String>, val title: String, val stageLabel: String,
        val confidenceLabel: String, val confidenceDetail: String, val progressFraction: Float, val step: Int,
    )

    companion object {
        /** The stages of opening a stream, in the order they pass. */
        @JvmField
        val stages = listOf(
            Stage("initializing", setOf("conn_establishing"), "Starting Stream", "Step 1 of 5", "Starting", "Asking the host to start the stream.", 0.05f, 1),
            Stage("rtsp handshake", setOf("name resolution", "platform initialization", "audio stream initialization"), "Connecting", "Step 2 of 5", "Connecting", "Agreeing on the stream with the host.", 0.2f, 2),
            Stage("control stream establishment", setOf("control stream initialization"), "Connecting Controls", "Step 3 of 5", "Connecting", "Opening the control channel.", 0.35f, 3),
            Stage("video stream establishment", setOf("video stream initialization", "audio stream establishment"), "Connecting Video", "Step 4 of 5", "Connecting", "Opening the picture and sound.", 0.5f, 4),
            Stage("input_ready", setOf("input stream initialization", "input stream establishment"), "Waiting For Picture", "Step 5 of 5", "Connected", "Waiting for the first picture.", 0.7f, 5),
        )
    }
}

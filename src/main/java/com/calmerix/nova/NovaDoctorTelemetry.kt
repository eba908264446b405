package com.calmerix.nova

import com.calmerix.nova.binding.video.PerfOverlaySample
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/** This stream session's media figures for the Doctor, summed from each sample (PerfSampleRunnable). */
class NovaDoctorTelemetry {
    @JvmField var sessionFpsSum = 0.0
    @JvmField var sessionFpsSamples = 0
    @JvmField var sessionLatencySum = 0.0
    @JvmField var sessionLatencySamples = 0
    @JvmField var sessionPacketLossSum = 0.0
    @JvmField var sessionPacketLossSamples = 0
    @JvmField var lastCodec = ""
    @JvmField var lastRawSample: PerfOverlaySample? = null
    @JvmField var lastSubmission: Submission? = null

    /** A finite, non-negative rendered frame rate joins the session's average. */
    fun recordFps(fps: Double) {
        if (!fps.isFinite() || fps < 0.0) return
        sessionFpsSum += fps
        sessionFpsSamples++
    }

    /** The stream's target frame rate and its lowest recent one (the HUD's session stats). */
    @JvmField var targetFps = 0.0
    @JvmField var lowOnePercentFps = Double.NaN

    fun recordFps(fps: Double, lowOnePercent: Double) {
        recordFps(fps)
        lowOnePercentFps = lowOnePercent
    }

    /** The newest sample as the renderer gave it. */
    fun recordRawMediaEvidence(sample: PerfOverlaySample) {
        lastRawSample = sample
    }

    /** The telemetry the host last accepted. */
    class Submission(val sessionId: String, val generation: Long, val body: JSONObject, val coherent: Boolean)

    /** The upload slot: [current] counts samples, [retired] holds the one in flight (0 when free). */
    class UploadGate {
        @JvmField val current = AtomicLong()
        @JvmField val retired = AtomicLong()
    }
}

/** Frames rendering again after a reconnect: recovered once they kept rising for 15 s (PerfSampleRunnable). */
class ReconnectRecoveryTracker {
    @JvmField var recovered = false
    @JvmField var lastFramesRendered = -1L
    @JvmField var renderingSinceMs = -1L
}

/** The reconnect backoff: the attempts used, reset once a reconnect holds (PerfSampleRunnable). */
class NovaResilienceManager {
    @JvmField var attemptsUsed = 0
    /** Runs the delayed reconnect work; shut down when the stream has finished (GameLambda47 5). */
    @JvmField val scheduler: java.util.concurrent.ScheduledExecutorService = java.util.concurrent.Executors.newSingleThreadScheduledExecutor()
}

/** The device's Wi-Fi link now, with a one-line summary for the log (PerfSampleRunnable). */
class NovaWifiEvidenceProvider(private val context: android.content.Context) {
    fun currentSnapshot(): Pair<com.calmerix.nova.diagnostics.NovaNetworkEvidence.Wifi?, String> {
        val wifi = DefaultWifiReader.read(context)
        return Pair(wifi, "${wifi.signalDbm} dBm ${wifi.frequencyMhz} MHz ${wifi.linkMbps} Mbps ${wifi.standard.orEmpty()}")
    }
}

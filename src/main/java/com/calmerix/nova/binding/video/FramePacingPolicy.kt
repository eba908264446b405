package com.calmerix.nova.binding.video

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import android.view.Display
import com.calmerix.nova.binding.video.sourcetime.ArrSupport
import com.calmerix.nova.binding.video.sourcetime.DisplayFacts
import com.calmerix.nova.binding.video.sourcetime.DisplayPresentationCapability
import com.calmerix.nova.binding.video.sourcetime.SourceTimeReason

/** How frames can be presented on a display; the base of the decoder's output routes. */
open class FramePacingPolicy {
    companion object {
        /**
         * Reads the display's refresh facts and decides whether source-time pacing can adapt the
         * display's rate: a display with one refresh rate is fixed, one without an answer on
         * adaptive refresh is unknown.
         */
        @JvmStatic
        fun read(display: Display?): DisplayPresentationCapability {
            if (display == null) {
                return DisplayPresentationCapability(null, ArrSupport.UNKNOWN, SourceTimeReason.DISPLAY_CAPABILITY_UNKNOWN)
            }
            val mode = display.mode
            val alternatives = if (Build.VERSION.SDK_INT >= 31) mode.alternativeRefreshRates.toList() else emptyList()
            val facts = DisplayFacts(
                Build.VERSION.SDK_INT, null, mode.refreshRate,
                display.supportedModes.map { it.refreshRate }.distinct().sorted(), alternatives,
                null, null, display.appVsyncOffsetNanos, display.presentationDeadlineNanos,
            )
            val rates = (facts.supportedRefreshRatesHz + alternatives + facts.modeRefreshHz).distinct()
            val arr = when (facts.hasArrSupport) {
                true -> ArrSupport.SUPPORTED
                false -> ArrSupport.UNSUPPORTED
                null -> ArrSupport.UNKNOWN
            }
            val reason = when {
                rates.size <= 1 && arr != ArrSupport.SUPPORTED -> SourceTimeReason.DISPLAY_FIXED_REFRESH
                arr == ArrSupport.UNKNOWN -> SourceTimeReason.DISPLAY_CAPABILITY_UNKNOWN
                else -> SourceTimeReason.NONE
            }
            return DisplayPresentationCapability(facts, arr, reason)
        }

        /** The GL renderer the device reported (GlPreferences' cached "Renderer"), which the decoder choice is made for. */
        @Volatile
        var glRenderer: String = ""
            private set

        /** Sets the GL renderer the decoder choice below is made for. */
        @JvmStatic
        fun initialize(context: Context, glRenderer: String) {
            this.glRenderer = glRenderer
        }

        /**
         * The decoder of [mimeType] the stream would most likely use: a hardware decoder before a software one
         * and, unless [preferStable], one with low-latency decoding first; with [profile] at least 0, only
         * decoders offering that profile. Null when the device has none.
         */
        @JvmStatic
        fun findProbableSafeDecoder(profile: Int, mimeType: String, preferStable: Boolean): MediaCodecInfo? =
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { info ->
                !info.isEncoder && info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) } &&
                    (profile < 0 || info.getCapabilitiesForType(mimeType).profileLevels.any { it.profile == profile })
            }.sortedWith(compareBy<MediaCodecInfo> { Build.VERSION.SDK_INT >= 29 && it.isSoftwareOnly }.thenBy {
                !preferStable && Build.VERSION.SDK_INT >= 30 &&
                    !it.getCapabilitiesForType(mimeType).isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency)
            }).firstOrNull()
        /** Where a codec's frames are timed: PyroWave at the present request, others at the renderer's output. */
        @JvmStatic
        fun frameOutputSource(codec: String): String =
            if (codec.trim().equals("pyrowave", true) || codec.trim().equals("pyro", true)) "present_request" else "renderer_output"

        /** The decode time in ms when it was measured at the renderer; null for present-request codecs or no value. */
        @JvmStatic
        fun measuredDecodeLatencyMs(codec: String, decodeMs: Double): Double? =
            decodeMs.takeIf { frameOutputSource(codec) != "present_request" && it.isFinite() && it >= 0.0 }

        /** The app session scope frame submissions are reported under; null until the host scoped the session. */
        @JvmStatic
        fun scope(status: com.calmerix.nova.api.PolarisSessionStatus?): FrameSubmissionBinding.Scope? =
            status?.takeIf { it.authorityContractValid }?.let { FrameSubmissionBinding.Scope(it.appSessionId, it.sessionGeneration) }
    }
}

package com.calmerix.nova.binding.video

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

        /** Where a codec's frames are timed: PyroWave at the present request, others at the renderer's output. */
        @JvmStatic
        fun frameOutputSource(codec: String): String =
            if (codec.trim().equals("pyrowave", true) || codec.trim().equals("pyro", true)) "present_request" else "renderer_output"

        /** The decode time in ms when it was measured at the renderer; null for present-request codecs or no value. */
        @JvmStatic
        fun measuredDecodeLatencyMs(codec: String, decodeMs: Double): Double? =
            decodeMs.takeIf { frameOutputSource(codec) != "present_request" && it.isFinite() && it >= 0.0 }
    }
}

package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus

internal class NovaSpaceUiState {
    /**
     * Fps is Float so fractional rates fit; equality compares all three values.
     */
    data class Request(val width: Int, val height: Int, val fps: Float)

    companion object {
        /** Whether the launch's optimization names [fps] as a rate the user chose. */
        @JvmStatic
        fun hasExplicitFpsOverride(fps: Float, json: org.json.JSONObject?): Boolean =
            json != null && json.optDouble("explicit_fps", -1.0).toFloat() == fps
        /**
         * The HUD's dynamic range chip: the decoded range when known, else the host's report; an
         * SDR chip only when [showSdr].
         */
        @JvmStatic
        fun dynamicRange(status: PolarisSessionStatus?, decoded: NovaDecodedDynamicRange?, showSdr: Boolean): NovaHudQualityChip? {
            val hdr = decoded?.hdrModeEnabled ?: (status?.let { it.dynamicRange > 0 } ?: return null)
            return when {
                hdr -> NovaHudQualityChip("HDR", "Dynamic range: HDR")
                showSdr -> NovaHudQualityChip("SDR", "Dynamic range: SDR")
                else -> null
            }
        }
    }

}

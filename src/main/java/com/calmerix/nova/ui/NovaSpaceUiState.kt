package com.calmerix.nova.ui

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
    }

}

package com.calmerix.nova.preferences

/** The legacy screen's quality presets: each writes a resolution, bitrate and codec. */
data class NovaLegacyStreamPreset(val key: String, val resolution: String, val bitrateKbps: Int, val codec: String) {
    companion object {
        @JvmField
        val PRESETS = listOf(
            NovaLegacyStreamPreset("balanced", "1920x1080", 20000, "auto"),
            NovaLegacyStreamPreset("sharp", "2560x1440", 40000, "forceh265"),
            NovaLegacyStreamPreset("saver", "1280x720", 6000, "neverh265"),
        )
    }
}

package com.calmerix.nova.api

/** The host's stream display modes (where a game runs on the host), as the detail screen and the quick menu name them. */
object PolarisStreamDisplayMode {
    private val LABELS = mapOf("host_virtual_display" to "Virtual display", "headless_stream" to "Headless",
        "desktop_display" to "Desktop display", "windowed_stream" to "Window")

    /** [mode] as the host names it: trimmed, lower case, "-" as "_"; blank stays blank. */
    @JvmStatic
    fun normalize(mode: String?): String = mode.orEmpty().trim().lowercase().replace('-', '_')

    /** The label of [mode]; blank for a blank or unknown mode. */
    @JvmStatic
    fun labelForMode(mode: String?): String = LABELS[normalize(mode)].orEmpty()
}

package com.calmerix.nova.api

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** The host's stream display modes (where a game runs on the host) as the app names and labels them. */
object PolarisStreamDisplayMode {
    /** The mode's canonical id ("virtual_display" reads as "host_virtual_display"); "" for none or an unknown one. */
    @JvmStatic
    fun normalize(mode: String?): String = PolarisGame.normalizeLaunchMode(mode)

    /** A label for [mode] from its words ("headless_stream" is "Headless stream"); "" for none. */
    @JvmStatic
    fun labelForMode(mode: String?): String = normalize(mode).replace('_', ' ').replaceFirstChar { it.uppercaseChar() }
}

/*
 * Holds a fixed set of generated preference keys and a record of one setting's label, preference
 * key, requested value and where its value came from.
 */
package com.calmerix.nova.ui

internal object NovaSettingOrigins {
    /**
     * Holds four keys; a lookup matches whole key strings only.
     */
    val GENERATED_KEYS = setOf("list_resolution", "list_fps", "seekbar_bitrate_kbps", "video_format")

    /**
     * Only label, preferenceKey and requested must be given; the three flags default to false and
     * the two nullable strings to null.
     */
    data class Field(
        val label: String,
        val preferenceKey: String,
        val requested: String,
        val gameOverride: Boolean = false,
        val resolvedKey: String? = null,
        val hostValue: String? = null,
        val meteredDefault: Boolean = false,
        val deviceAdjusted: Boolean = false,
    )

}

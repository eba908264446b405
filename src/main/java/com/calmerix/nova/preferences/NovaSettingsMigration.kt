package com.calmerix.nova.preferences

import android.content.Context
import androidx.preference.PreferenceManager

object NovaSettingsMigration {
    /** Stream values stored before tiers existed are kept as the Custom tier. */
    @JvmStatic
    fun apply(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (prefs.contains("nova_picture_tier") || STREAM_KEYS.none(prefs::contains)) return
        prefs.edit().putString("nova_picture_tier", "custom").putBoolean("nova_custom_stream_exists", true).apply()
    }

    /** The keys whose change makes the stream setup Custom: the values a tier writes. */
    @JvmField
    val STREAM_KEYS = setOf("list_resolution", "list_fps", "seekbar_bitrate_kbps", "video_format")
}

/*
 * Reacts to edits of stream-related keys by marking the picture tier custom and recording that a
 * custom stream exists. On the first bitrate edit only, it decides whether the bitrate still
 * counts as automatic by comparing it with the default for the saved resolution and frame rate. It
 * then selects the custom setup tier and applies all edits in one batch.
 */
package com.calmerix.nova.preferences

import android.content.SharedPreferences

class StreamKeyChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key, passed when preferences are cleared, is ignored.
        @Suppress("NAME_SHADOWING")
        val key = key ?: return
        if (key !in NovaSettingsMigration.STREAM_KEYS) return

        sharedPreferences.edit()
            .putString("nova_picture_tier", "custom")
            .putBoolean("nova_custom_stream_exists", true)
            .also { editor ->
                if (key == "seekbar_bitrate_kbps" &&
                    !sharedPreferences.contains("nova_custom_bitrate_auto")
                ) {
                    // A missing resolution or fps makes the non-null assertion throw, and that
                    // failure, like any thrown by the default lookup, falls back to 20000.
                    val defaultBitrate = runCatching {
                        val resolution = sharedPreferences.getString("list_resolution", "1920x1080")!!
                        val fps = sharedPreferences.getString("list_fps", "60")!!
                        PreferenceConfiguration.getDefaultBitrate(resolution, fps)
                    }.getOrDefault(20000)
                    // An unset bitrate reads as 0, which never matches a positive default.
                    val currentBitrate = sharedPreferences.getInt(key, 0)
                    // Auto when the bitrate equals the default, exactly or rounded up to a 5000 kbps step
                    val auto = currentBitrate == defaultBitrate ||
                        currentBitrate == (defaultBitrate + 4999) / 5000 * 5000
                    // Example: a default of 23000 rounds up to 25000, so a bitrate of 23000 or
                    // 25000 is stored as automatic.
                    editor
                        .putBoolean("nova_bitrate_auto", auto)
                        .putBoolean("nova_custom_bitrate_auto", auto)
                }
            }
            .also { NovaStreamSettings.selectActiveSetupTier(NovaTier.CUSTOM) }
            .apply()
    }
}

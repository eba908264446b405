/*
 * Turns on the compose settings beta flag in the default shared preferences file when clicked,
 * clears the legacy fallback row, then switches the screen to the compose settings.
 */
package com.calmerix.nova.preferences

import android.content.Context
import android.view.View

import androidx.preference.r8.PreferenceManager

class EnableComposeSettingsClick(
    private val settings: StreamSettings
) : View.OnClickListener {
    override fun onClick(view: View) {
        settings.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(settings), Context.MODE_PRIVATE)
            .edit()
            .putBoolean("nova_compose_settings_beta", true)
            .apply()
        settings.legacyFallbackRow = null
        settings.showComposeSettings(null)
    }
}

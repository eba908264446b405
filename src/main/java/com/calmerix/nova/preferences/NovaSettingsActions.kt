/*
 * Dispatches a settings menu action by integer code: 0 leaves the compose beta, 1 checks for
 * updates, and every other code opens the releases page.
 */
package com.calmerix.nova.preferences

import android.content.Context

import androidx.preference.r8.PreferenceManager

class NovaSettingsActions(
    private val settings: StreamSettings,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                // The flag is cleared before the legacy screen is shown, so reopening settings
                // should not switch back to compose.
                settings
                    .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(settings), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("nova_compose_settings_beta", false)
                    .apply()
                settings.showLegacySettings(null)
            }

            // Codes 2 and above, and negative codes, take the same page launch.
            1 -> settings.checkForNovaUpdate()
            2 -> launchUrl(settings, "https://updates.example/app/releases")
            else -> launchUrl(settings, "https://updates.example/app/releases")
        }
    }
}

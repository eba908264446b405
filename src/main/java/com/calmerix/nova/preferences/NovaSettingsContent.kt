/*
 * Builds the compose settings screen inside the app theme. It reads the title and versioned
 * subtitle from the activity's resources and forwards the captured search query as the screen's
 * initial search. User callbacks are routed back to the activity: one leaves settings, and one
 * turns off the compose beta flag and shows the legacy screen. Generic actions go to its compose
 * action handler.
 */
package com.calmerix.nova.preferences

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.preference.r8.PreferenceManager

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaComposeTheme

class NovaSettingsContent(
    private val model: NovaSettingsViewModel,
    private val settings: StreamSettings,
    private val query: String,
) {
    @Composable
    operator fun invoke() {
        NovaComposeTheme {
            NovaSettingsScreen(
                model = model,
                screenTitle = settings.getString(R.string.pcview_quick_settings),
                subtitle = settings.getString(
                    R.string.nova_settings_subtitle_with_version,
                    "Nova 1.5.1-beta.1 (5601)"
                ),
                onLegacySettings = settings::leaveSettings,
                onLegacyDangerous = {
                    settings
                        .getSharedPreferences(
                            PreferenceManager.getDefaultSharedPreferencesName(settings),
                            Context.MODE_PRIVATE
                        )
                        .edit()
                        .putBoolean("nova_compose_settings_beta", false)
                        .apply()
                    settings.showLegacySettings(null)
                },
                onAction = settings::handleComposeAction,
                initialSearchQuery = query
            )
        }
    }
}

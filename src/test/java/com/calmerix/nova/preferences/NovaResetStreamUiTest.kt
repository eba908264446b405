/*
 * Checks that the settings screen's reset row for the stream menu and HUD clears only those keys.
 * The test seeds the beta flag, a menu opacity, a HUD x fraction and a theme, then opens
 * StreamSettings. It goes to the App category and presses the reset row, then checks which keys
 * are left.
 */
package com.calmerix.nova.preferences

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings screen's "reset stream menu and HUD" row (GameLambda58 case 15). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class NovaResetStreamUiTest : SettingsScreenTestBase() {
    @Test fun resetRowPutsTheStreamMenuAndHudBackToTheirDefaultsOnly() {
        // The theme value is the control: the reset must leave it alone while both stream keys go.
        prefs.edit().putBoolean("nova_compose_settings_beta", true).putInt("nova_menu_opacity", 25)
            .putFloat("nova_polaris_hud_position_x_fraction", 1f).putString("nova_theme", "dark").commit()
        // The beta flag is committed before the activity is built, so setup shows the Compose
        // screen rather than the legacy list.
        screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        settle()
        click("App")
        click("Reset stream menu and HUD")
        settle()
        // The assertion fails if either key is still present.
        assertFalse(prefs.contains("nova_menu_opacity") || prefs.contains("nova_polaris_hud_position_x_fraction"))
        assertEquals("dark", prefs.getString("nova_theme", null))
        // The reset must not restart the activity, unlike a theme change, which finishes the
        // screen.
        assertFalse(screen.isFinishing)
    }
}

package com.calmerix.nova.preferences

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Compose settings screen on a portrait phone: category chips instead of the rail, and the quick
 * strip. The menu bar opens the navigation. (Same way of driving the screen as NovaSettingsScreenTest, in its own JVM.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class NovaSettingsPortraitTest : SettingsScreenTestBase() {
    @Test fun categoryChipsAndTheQuickStripOpenThePresetChoices() {
        prefs.edit().putBoolean("nova_compose_settings_beta", true).commit()
        screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        settle()
        assertTrue(texts().toString(), "Stream quality" in texts() && node("rail") == null)
        // The menu bar's button opens the navigation: chips and the quick strip.
        click("Menu")
        assertTrue(texts().toString(), "▸ Stream quality" in texts())
        click("Display and audio")
        assertTrue(texts().toString(), "▸ Display and audio" in texts() && "HDR" in texts())
        // The preset is now only on the quick strip; its pill opens the preset's choices.
        click("Quality preset")
        assertTrue(texts().toString(), "Change a stream value to create Custom" in texts())
    }
}

package com.calmerix.nova.preferences

import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Compose settings screen as the launcher opens it with the beta toggle on. Compose lays out the
 * nodes a recomposition changed when the window draws; Robolectric draws no window (and leaves app
 * windows GONE unless graphics are native), so settle() lays them out as a Compose test rule does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class NovaSettingsScreenTest : SettingsScreenTestBase() {
    private fun search(text: String) { node("search")!!.config[SemanticsActions.SetText].action!!(AnnotatedString(text)); settle() }

    private fun key(code: Int) {
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)); screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code)); settle()
    }

    @Test fun railSearchDetailPagesShoulderAndResetKeysAndBackToLegacy() {
        prefs.edit().putBoolean("nova_compose_settings_beta", true).putString("nova_picture_tier", "custom").putString("list_resolution", "1920x1080").commit()
        screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        settle()
        assertTrue(texts().toString(), texts().containsAll(listOf("▸ Stream quality", "Display and audio", "Resolution", "Bitrate (kbps)",
            app.getString(com.calmerix.nova.pre.R.string.summary_category_stream_quality))))
        // The preset page offers the device's Recommended tier; choosing it writes its settings.
        click("Quality preset")
        assertTrue(texts().toString(), "1280x720 · 60 fps · 8.9 Mbps · Auto" in texts())
        click("Recommended")
        assertEquals(Triple("recommended", "1280x720", 8888), Triple(prefs.getString("nova_picture_tier", null), prefs.getString("list_resolution", null), prefs.getInt("seekbar_bitrate_kbps", 0)))
        // The rail picks a category; R1 and L1 step through them.
        click("Display and audio")
        assertTrue(texts().toString(), "HDR" in texts() && "Resolution" !in texts())
        key(KeyEvent.KEYCODE_BUTTON_R1)
        assertTrue(texts().toString(), "▸ Second screen" in texts() && "Fill the external display" in texts())
        key(KeyEvent.KEYCODE_BUTTON_L1)
        key(KeyEvent.KEYCODE_BUTTON_L1)
        assertTrue(texts().toString(), "▸ Stream quality" in texts())
        // Search finds rows across categories.
        search("hdr")
        assertTrue(texts().toString(), "HDR" in texts() && "Resolution" !in texts())
        // Back leaves the search (not the screen).
        screen.onBackPressedDispatcher.onBackPressed(); settle()
        assertTrue(texts().toString(), "Resolution" in texts() && !screen.isFinishing)
        // The page opener's slider page stores the bitrate typed in Mbps; "Use default" writes the default back.
        click("Bitrate (kbps)")
        type("Exact value (Mbps)", "12.5")
        click("Save")
        assertEquals(12500, prefs.getInt("seekbar_bitrate_kbps", 0))
        click("Bitrate (kbps)")
        click("Use default")
        assertEquals(20000, prefs.getInt("seekbar_bitrate_kbps", 0))
        // A text form, a choice page, and X resets the focused row.
        click("Custom resolution")
        type("Custom resolution", "1600x900")
        click("Save")
        assertEquals("1600x900", prefs.getString("edit_diy_w_h", null))
        // The Resolution page offers it at once; picked, it is the size the stream asks for.
        click("Resolution")
        click("Custom (1600x900)")
        assertEquals(1600 to 900, PreferenceConfiguration.readPreferences(app).run { width to height })
        search("codec")
        click("Video codec")
        click("HEVC")
        assertEquals("forceh265", prefs.getString("video_format", null))
        find("Video codec")!!.config[SemanticsActions.RequestFocus].action!!()
        settle()
        key(KeyEvent.KEYCODE_BUTTON_X)
        assertFalse(prefs.contains("video_format"))
        // Back to the legacy screen.
        click("Legacy settings")
        assertTrue(texts().toString(), screen.supportFragmentManager.fragments.single() is StreamSettings.SettingsFragment)
    }
}

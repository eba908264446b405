/*
 * Drives the legacy stream settings fragment through its preferences rather than through views.
 * open() builds the activity, fragment() takes its one fragment, and type() commits text as an
 * EditTextPreference dialog would. The tests cover several behaviours: stored values and refused
 * input, the beta toggle switching to Compose, and the bitrate field's character filter. They also
 * check that a custom size is listed only when well formed, and that a picked custom size and rate
 * reach the host's session.
 */
package com.calmerix.nova.preferences

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyCharacterMap
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.freePort
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The legacy stream settings as the launcher opens them. */
@RunWith(RobolectricTestRunner::class)
class StreamSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the default SharedPreferences file that the legacy screen reads and writes.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun open() = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()

    /**
     * single() throws if the screen shows no fragment or more than one, as after the Compose
     * screen replaced the list.
     */
    private fun StreamSettings.fragment() = supportFragmentManager.fragments.single() as StreamSettings.SettingsFragment

    /**
     * The change listener decides first, and text, which persists the value, is set only when it
     * returns true, so a refused value leaves the stored key untouched.
     */
    private fun StreamSettings.type(key: String, text: String) =
        fragment().findPreference<EditTextPreference>(key)!!.let { if (it.callChangeListener(text)) it.text = text }

    @Test fun resolutionFpsBitrateCodecAndThemeAreStoredAndOutOfRangeValuesRefused() {
        val screen = open()
        val fragment = screen.fragment()
        ListPreferenceAction(fragment.findPreference<ListPreference>("list_resolution")!!)("1280x720")
        ListPreferenceAction(fragment.findPreference<ListPreference>("list_fps")!!)("30")
        assertEquals("30", prefs.getString("list_fps", null))
        // Picking a frame rate resets the bitrate to the default for the chosen pair, here
        // 1280x720 at 30.
        assertEquals(PreferenceConfiguration.getDefaultBitrate("1280x720", "30"), prefs.getInt("seekbar_bitrate_kbps", 0))
        screen.type("edit_diy_bitrate", "12.5")
        // The field takes Mbps: 12.5 is stored as 12.5 × 1000 = 12500 kbps.
        assertEquals(12500, prefs.getInt("seekbar_bitrate_kbps", 0))
        // The default passed is true, so the check fails if typing an exact bitrate did not store
        // false for the automatic bitrate.
        assertFalse(prefs.getBoolean("nova_bitrate_auto", true))
        ListPreferenceAction(fragment.findPreference<ListPreference>("video_format")!!)("forceh265")
        // The stored string forceh265 reads back as FORCE_HEVC in the stream configuration.
        assertEquals(PreferenceConfiguration.FormatOption.FORCE_HEVC, PreferenceConfiguration.readPreferences(app).videoFormat)
        // The display runs at 60 Hz: 500 Hz and a zero width are refused and nothing is stored.
        screen.type("custom_refresh_rate", "500")
        // A width of 0 in 0x1080 is refused the same way.
        screen.type("edit_diy_w_h", "0x1080")
        // Neither refused value reached storage, so both keys are still absent.
        assertNull(prefs.getString("custom_refresh_rate", null))
        assertNull(prefs.getString("edit_diy_w_h", null))
        screen.type("custom_refresh_rate", "50")
        assertEquals("50", prefs.getString("custom_refresh_rate", null))
        ListPreferenceAction(screen.fragment().findPreference<ListPreference>("nova_theme")!!)("dark")
        assertEquals("dark", prefs.getString("nova_theme", null))
        // A theme change finishes this screen and starts a fresh StreamSettings so the new theme
        // takes effect.
        assertEquals(true, screen.isFinishing)
        assertEquals(StreamSettings::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Runs the main looper's pending work from the restart before the test ends.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test fun theBetaToggleShowsTheComposeScreenAtOnce() {
        val controller = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup()
        // Clicking the beta toggle swaps the screen in place once the looper runs: the preference
        // fragment goes and the content view's first child becomes a ComposeView.
        controller.get().fragment().findPreference<Preference>("nova_compose_settings_beta")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = controller.get()
        assertTrue(screen.supportFragmentManager.fragments.isEmpty())
        assertTrue(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) is ComposeView)
    }

    @Test fun theBitrateFieldTakesOnlyNumbers() {
        val screen = open()
        screen.fragment().findPreference<EditTextPreference>("edit_diy_bitrate")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (screen.supportFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog
        val field = dialog.findViewById<EditText>(android.R.id.edit)!!
        // Key events for "a12.5x" go through the field, and the letters are dropped, so only 12.5
        // remains.
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("a12.5x".toCharArray()).forEach { field.dispatchKeyEvent(it) }
        assertEquals("12.5", field.text.toString())
        // OK commits through the preference: 12.5 Mbps is stored as 12500 kbps.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12500, prefs.getInt("seekbar_bitrate_kbps", 0))
    }

    @Test fun aStoredSizeThatIsNotWidthByHeightIsNotListed() {
        // A stored custom size that is not width x height must not add a Custom entry to the
        // resolution list.
        prefs.edit().putString("edit_diy_w_h", "abc").commit()
        val sizes = open().fragment().findPreference<ListPreference>("list_resolution")!!
        assertTrue(sizes.entries.none { it.startsWith("Custom") })
    }

    @Test fun aTypedSizeAndFrameRateAreListedAndOncePickedTheStreamAsksTheHostForThem() {
        val screen = open()
        screen.type("edit_diy_w_h", "1600x900")
        screen.type("custom_refresh_rate", "50")
        val sizes = screen.fragment().findPreference<ListPreference>("list_resolution")!!
        val rates = screen.fragment().findPreference<ListPreference>("list_fps")!!
        // The typed size and rate appear as Custom entries; the rate's value is written as 50.0,
        // not 50.
        assertEquals(listOf("Custom (1600x900)", "Custom (50.0 FPS)"),
            listOf(sizes.entries[sizes.findIndexOfValue("1600x900")], rates.entries[rates.findIndexOfValue("50.0")]).map { it.toString() })
        ListPreferenceAction(sizes)("1600x900")
        ListPreferenceAction(rates)("50.0")
        // Two free ports serve the host's HTTP and HTTPS listeners.
        val httpPort = freePort()
        val httpsPort = freePort()
        val host = HostStandIn(httpPort, httpsPort)
        try {
            NovaServices.streamFrom(host, httpPort, httpsPort)
            // Element 1 of the host's session record carries width x height x fps from the launch,
            // here 1600x900x50.
            assertEquals("1600x900x50", host.session()[1])
        } finally {
            // Stops the connection the stream opened before the host shuts down, unless the Game
            // activity is already destroyed.
            Game.instance?.let { if (!it.isDestroyed) it.stopConnection() }
            host.stop()
        }
    }
}

package com.calmerix.nova.preferences

import android.content.Intent
import android.os.Looper
import com.calmerix.nova.profiles.ProfilesManager
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The quality tiers, the setting edit queue and automatic bitrate of the settings screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class NovaComposeSettingsTest : SettingsScreenTestBase() {
    /** Runs the main looper until [done] holds (20 s at most, as a loaded machine may need). */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        do { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } while (!done() && System.currentTimeMillis() < deadline)
    }

    @Test fun tiersShowDisabledReasonsWriteTheirSettingsAndTheEditQueueReportsSuperseded() {
        val model = NovaSettingsViewModel(app)
        settle { model.uiState.value.visibleSettings.any { it.key == "nova_stream_preset" } }
        val preset = model.uiState.value.visibleSettings.first { it.key == "nova_stream_preset" }
        assertEquals("Change a stream value to create Custom", preset.options.first { it.value == "custom" }.disabledReason)
        assertEquals("This display is smaller than 4K", preset.options.first { it.value == "four_k" }.disabledReason)
        model.selectTier(NovaTier.MAX)
        settle { model.uiState.value.tierSaveResult != null }
        val max = model.uiState.value.tiers!!.max
        assertEquals(max.size.label, prefs.getString("list_resolution", null))
        assertEquals(max.bitrateKbps, prefs.getInt("seekbar_bitrate_kbps", 0))
        assertEquals(NovaTierSaveResult.SAVED, model.uiState.value.tierSaveResult)
        // Two edits of one setting are applied in order: the later one stays.
        val bitrate = model.definition("seekbar_bitrate_kbps")!!
        model.setValue(bitrate, NovaSettingValue.IntValue(9000))
        model.setValue(bitrate, NovaSettingValue.IntValue(11000))
        settle { prefs.getInt("seekbar_bitrate_kbps", 0) == 11000 }
        assertEquals(11000, prefs.getInt("seekbar_bitrate_kbps", 0))
        assertEquals("custom", prefs.getString("nova_picture_tier", null))
        // An edit made for one profile is superseded when another profile is active by the time it runs.
        model.setValue(bitrate, NovaSettingValue.IntValue(7000))
        ProfilesManager.getInstance().activeProfileId = UUID.randomUUID()
        settle { model.uiState.value.tierSaveResult == NovaTierSaveResult.SUPERSEDED }
        ProfilesManager.getInstance().activeProfileId = null
        assertEquals(NovaTierSaveResult.SUPERSEDED, model.uiState.value.tierSaveResult)
    }

    /** Picks [option] on the Resolution page; returns the stored bitrate once the edit is written. */
    private fun pickResolution(option: String, size: String): Int {
        click("Resolution")
        click(option)
        settle { prefs.getString("list_resolution", null) == size }
        return prefs.getInt("seekbar_bitrate_kbps", 0)
    }

    @Test fun automaticBitrateFollowsTheResolutionPickedUntilABitrateIsSetByHand() {
        prefs.edit().putBoolean("nova_compose_settings_beta", true).putInt("seekbar_bitrate_kbps", 13888).commit()
        screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        settle()
        assertEquals(listOf(35555, 8888, 20000), listOf("1440p" to "2560x1440", "720p" to "1280x720", "1080p" to "1920x1080").map { pickResolution(it.first, it.second) })
        // A bitrate set by hand turns it off; a pick then keeps the bitrate.
        click("Bitrate (kbps)")
        type("Exact value (Mbps)", "12.5")
        click("Save")
        assertEquals(false to false, prefs.getBoolean("nova_bitrate_auto", true) to prefs.getBoolean("nova_custom_bitrate_auto", true))
        assertEquals(12500, pickResolution("720p", "1280x720"))
        // The toggle turns it on again.
        click("Automatic bitrate")
        assertEquals(35555, pickResolution("1440p", "2560x1440"))
        // "Type a bitrate" sets one by hand too (Mbps in, kbps stored); text that is no number changes nothing.
        type("Search settings", "Type a bitrate")
        for ((text, kbps) in listOf("abc" to 35555, "7" to 7000)) {
            click("Type a bitrate")
            type("Type a bitrate", text)
            click("Save")
            settle { prefs.getInt("seekbar_bitrate_kbps", 0) == kbps && prefs.getString("edit_diy_bitrate", null) == text }
            assertEquals(listOf(kbps, text == "abc", text == "abc"), listOf(prefs.getInt("seekbar_bitrate_kbps", 0), prefs.getBoolean("nova_bitrate_auto", false), prefs.getBoolean("nova_custom_bitrate_auto", false)))
        }
    }
}

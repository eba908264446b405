/*
 * Tests the profile screens and how a profile's values overlay the stream settings. The first test
 * creates a profile through ProfilesActivity and EditProfileActivity, edits it again from its list
 * row across a recreate, and deletes it, checking ProfilesManager's profiles each time. The second
 * registers a profile directly and launches a stream with its id. The third exports the
 * OSC_Keyboard preferences as JSON and imports them back through the fragment's result handler.
 */
package com.calmerix.nova.profiles

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.EditProfileActivity
import com.calmerix.nova.ProfilesActivity
import com.calmerix.nova.freePort
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.preferences.StreamSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Profiles created, edited and deleted on their screens; a profile's values reach the stream's settings. */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    // Each test has its own data dir, while FileProvider keeps the roots it resolved first.
    @Before fun freshFileRoots() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    private val app = RuntimeEnvironment.getApplication()

    @Test fun createEditAgainApplyAndDeleteAProfile() {
        val list = Robolectric.buildActivity(ProfilesActivity::class.java, Intent(app, ProfilesActivity::class.java)).setup().get()
        list.findViewById<android.view.View>(R.id.profile_manager_create)!!.performClick()
        // The list only records the editor's start intent, so the editor is built from that
        // intent.
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        editor.findViewById<EditText>(R.id.profile_editor_name)!!.setText("Couch")
        val fragment = editor.supportFragmentManager.fragments.single() as androidx.preference.PreferenceFragmentCompat
        // Setting the value stores it in the editor's preferences, as picking it would.
        fragment.findPreference<ListPreference>("list_resolution")!!.value = "1280x720"
        editor.findViewById<android.view.View>(R.id.profile_editor_save)!!.performClick()
        val manager = ProfilesManager.getInstance()
        // single() fails unless the save created exactly one profile.
        val couch = manager.profiles.values.single()
        assertEquals("Couch", couch.name)
        // Read through the overlay, the profile's width is 1280, while the plain settings still
        // read the default of 1920.
        assertEquals(1280, PreferenceConfiguration.readPreferences(app, manager.getOverlayingSharedPreferences(app, couch.uuid.toString())).width)
        assertEquals(1920, PreferenceConfiguration.readPreferences(app).width)
        val rows = list.findViewById<RecyclerView>(R.id.profile_manager_list)!!
        // The RecyclerView is never laid out by a window here, so it is measured and laid out by
        // hand to create the holder at position 0.
        rows.measure(1000, 1000); rows.layout(0, 0, 1000, 1000)
        // Its row opens it again: the edit changes the stored profile, not a new one.
        (rows.findViewHolderForAdapterPosition(0) as ProfilesAdapter.ProfileViewHolder).row.performClick()
        // Turned (recreated) while its settings show, the editor keeps working.
        val again = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(list).nextStartedActivity).setup().recreate().get()
        (again.supportFragmentManager.fragments.single() as androidx.preference.PreferenceFragmentCompat).findPreference<ListPreference>("list_resolution")!!.value = "2560x1440"
        again.findViewById<android.view.View>(R.id.profile_editor_save)!!.performClick()
        // single() proves the second save edited the stored profile instead of adding one.
        assertEquals("Couch", manager.profiles.values.single().name)
        assertEquals(2560, PreferenceConfiguration.readPreferences(app, manager.getOverlayingSharedPreferences(app, couch.uuid.toString())).width)
        // Laid out again so the holder at position 0 matches the adapter after the edit.
        rows.measure(1000, 1000); rows.layout(0, 0, 1000, 1000)
        (rows.findViewHolderForAdapterPosition(0) as ProfilesAdapter.ProfileViewHolder).delete.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the confirmation's posted work before checking that the profile is gone.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(manager.profiles.isEmpty())
    }

    @Test fun aProfilesValuesReachTheStreamLaunchedWithIt() {
        // A lambda, so each call takes its own free port.
        val port = { freePort() }
        val (httpPort, httpsPort) = port() to port()
        val host = com.calmerix.nova.stubs.host.HostStandIn(httpPort, httpsPort)
        val couch = SettingsProfile(java.util.UUID.randomUUID(), "Couch").apply { options["list_resolution"] = "1280x720"; options["list_fps"] = "30" }
        // The profile is put straight into the loaded manager instead of being made through the
        // screens.
        ProfilesManager.getInstance().load(app).profiles[couch.uuid] = couch
        // The profile's uuid passed to streamFrom selects its options for this stream.
        val controller = com.calmerix.nova.NovaServices.streamFrom(host, httpPort, httpsPort, couch.uuid.toString())
        try {
            assertEquals("1280x720x30", host.session()[1])
            // The host got 1280x720x30, yet the global width is still 1920, so the profile's
            // values never wrote through to the default settings.
            assertEquals(1920, PreferenceConfiguration.readPreferences(app).width)
        } finally { controller.pause().stop().destroy(); host.stop() }
    }

    @Test fun onScreenControlProfileIsExportedAndImportedAsJson() {
        // Seeds one key in the OSC_Keyboard preferences file for the export to write.
        app.getSharedPreferences("OSC_Keyboard", 0).edit().putInt("button_a_x", 120).commit()
        val screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        val fragment = screen.supportFragmentManager.fragments.single() as StreamSettings.SettingsFragment
        fragment.findPreference<Preference>("export_keyboard_file")!!.performClick()
        // The export is named after the preferences file under export_settings in the external
        // cache dir, and then a chooser is started to share it.
        val file = File(app.externalCacheDir, "export_settings/OSC_Keyboard.json")
        assertEquals("{\"button_a_x\":120}", file.readText())
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        // Clearing the file shows that the value read later comes from the import.
        app.getSharedPreferences("OSC_Keyboard", 0).edit().clear().commit()
        fragment.findPreference<Preference>("import_keyboard_file")!!.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // The picker's result is delivered by hand with request code 1002 and the exported file's
        // uri.
        @Suppress("DEPRECATION") fragment.onActivityResult(1002, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(120, app.getSharedPreferences("OSC_Keyboard", 0).getInt("button_a_x", 0))
    }
}

/*
 * Opens StreamSettings, clicks the debug info preference and builds DebugInfoActivity from the
 * intent that click started. It then checks the shown text, and checks that the share button sends
 * the log file through a chooser.
 */
package com.calmerix.nova.preferences

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.preference.Preference
import com.calmerix.nova.DebugInfoActivity
import com.calmerix.nova.pre.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Debug info opened from the stream settings, and its logs shared. */
@RunWith(RobolectricTestRunner::class)
class DebugInfoTest {
    // Each test has its own data dir, while FileProvider keeps the roots it resolved first.
    @Before fun freshFileRoots() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    @Test fun debugInfoShowsTheSetupAndSharesTheLogs() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        (settings.supportFragmentManager.fragments.single() as StreamSettings.SettingsFragment).findPreference<Preference>("pref_debug_info")!!.performClick()
        // The activity is built from the exact intent the preference click started, so its extras
        // reach DebugInfoActivity as they would in the app.
        val info = Robolectric.buildActivity(DebugInfoActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertTrue(info.findViewById<TextView>(R.id.debug_info_text)!!.text.contains("list_resolution: 1920x1080"))
        (info.findViewById<TextView>(R.id.debug_info_text)!!.parent as android.view.ViewGroup).getChildAt(1).performClick()
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual send intent.
        val chooser = shadowOf(info).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // ACTION_SEND_MULTIPLE carries its files as an EXTRA_STREAM list of Uris, which is read
        // back below.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // The log file the app writes from its start.
        assertEquals("nova.log.0", send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!.single().lastPathSegment)
    }
}

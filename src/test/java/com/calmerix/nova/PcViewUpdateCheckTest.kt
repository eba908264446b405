/*
 * Drives the launcher's automatic update check end to end: each open() builds a fresh PcView whose
 * check reads the release feed served by ReleaseServerStandIn and may leave a Notice as the
 * panel's last entry. The last-check time and the skipped tag live in the default shared
 * preferences, which the test reads and back-dates between opens. The order of opens, publishes
 * and back-dating therefore decides whether a notice appears.
 */
package com.calmerix.nova

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import com.calmerix.nova.preferences.NovaUpdateChecker
import com.calmerix.nova.stubs.host.ReleaseServerStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The launcher's own update check against a release server on 127.0.0.1: at most daily, skips kept. */
@RunWith(RobolectricTestRunner::class)
class PcViewUpdateCheckTest {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun open(): PcView {
        val view = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Thirty rounds of 100 ms of looper time plus 50 ms of real sleep give the check, which
        // answers on another thread, time to reach the server and post its notice before the
        // caller looks.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        return view
    }

    private fun notice(view: PcView) = of(view).panel.entries.lastOrNull()?.page as? NovaCommonPage.Notice

    @Test fun aNewerReleaseIsOfferedOnceADayAndASkippedOneIsNotOfferedAgain() {
        NovaServices.register()
        val server = ReleaseServerStandIn("v1.6.0", "Faster pairing").apply { start() }
        NovaUpdateChecker.latestReleaseUrl = server.latestUrl()
        try {
            val first = open()
            val offer = notice(first)!!
            assertTrue(offer.message.endsWith("Faster pairing"))
            assertTrue(prefs.getLong("nova_update_last_auto_check_ms", 0) > 0)
            // The primary action installs the release's APK.
            offer.primary.run()
            assertEquals(server.base() + "/download/nova-v1.6.0.apk", shadowOf(first).nextStartedActivity.dataString)
            // Within a day the launcher does not ask again.
            server.publish("v1.7.0", "Newer")
            assertEquals(null, notice(open()))
            // A day later it asks; a skipped release is not offered again.
            prefs.edit().putLong("nova_update_last_auto_check_ms", System.currentTimeMillis() - 86400000L).commit()
            // The Notice's help action records the offered tag as skipped, as the next assertion
            // reads.
            notice(open())!!.help.run()
            assertEquals("v1.7.0", prefs.getString("nova_update_skipped_release_tag", null))
            prefs.edit().putLong("nova_update_last_auto_check_ms", System.currentTimeMillis() - 86400000L).commit()
            val byHand = open()
            assertEquals(null, notice(byHand))
            // Asked by hand (the update action), the launcher offers it all the same.
            byHand.findViewById<android.view.View>(com.calmerix.nova.pre.R.id.actionNovaUpdate)!!.performClick()
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
            assertTrue(notice(byHand)!!.message.endsWith("Newer"))
        } finally {
            server.stop()
        }
    }
}

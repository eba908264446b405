/*
 * Runs the manual update check from the legacy settings against a local release server. It points
 * NovaUpdateChecker.latestReleaseUrl at the server and clicks the option_software_release
 * preference, then waits for a toast or dialog to appear. The first published release gives the
 * up-to-date toast. After a newer tag is published, the offer dialog shows its notes: the positive
 * button opens the APK download and the negative one opens the release page.
 */
package com.calmerix.nova.preferences

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import androidx.preference.Preference
import com.calmerix.nova.stubs.host.ReleaseServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The update check by hand from the stream settings, against a release server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @Test fun aNewerReleaseIsOfferedAndInstallOrReleasePageFollowTheChoice() {
        val server = ReleaseServerStandIn("v1.5.1-beta.1", "Same build").apply { start() }
        // The checker's URL is set before the screen is built so every check asks this server.
        NovaUpdateChecker.latestReleaseUrl = server.latestUrl()
        try {
            val app = RuntimeEnvironment.getApplication()
            val screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
            val check = (screen.supportFragmentManager.fragments.single() as StreamSettings.SettingsFragment).findPreference<Preference>("option_software_release")!!
            // Runs up to 50 rounds of 100 ms looper time plus 100 ms real sleep, skipping rounds
            // once the condition holds; it never fails by itself, and the assertion after it does.
            fun settle(until: () -> Boolean) = repeat(50) { if (!until()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) } }
            check.performClick()
            settle { ShadowToast.getLatestToast() != null }
            assertEquals("Nova is up to date.", ShadowToast.getTextOfLatestToast())
            server.publish("v1.6.0", "Faster pairing")
            check.performClick()
            settle { ShadowAlertDialog.getLatestAlertDialog() != null }
            val offer = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Faster pairing", shadowOf(offer).message)
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(server.base() + "/download/nova-v1.6.0.apk", shadowOf(screen).nextStartedActivity.dataString)
            // Asked again, the other choice opens the release's page.
            check.performClick()
            // Waits for a dialog other than the first offer, so the button pressed belongs to the
            // new check.
            settle { ShadowAlertDialog.getLatestAlertDialog() !== offer }
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(server.base() + "/releases/v1.6.0", shadowOf(screen).nextStartedActivity.dataString)
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop()
        }
    }
}

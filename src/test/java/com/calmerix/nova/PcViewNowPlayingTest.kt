package com.calmerix.nova

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.pre.R
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The now-playing watch through PcView: a paired host's running game shows on its row, and Resume rejoins it. */
@RunWith(RobolectricTestRunner::class)
class PcViewNowPlayingTest {
    private val httpPort = freePort()
    private val host = HostStandIn(httpPort, freePort())
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() = host.start()

    @After fun stop() = host.stop()

    /**
     * Runs 100 ms of main-looper time, then sleeps 100 ms of real time so the app's network
     * threads can answer, for up to 60 rounds. It returns as soon as until holds and never fails
     * by itself, so the assert that follows reports a timeout.
     */
    private fun settle(until: () -> Boolean) {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(100)
        }
    }

    @Test fun aRunningGameShowsOnItsHostRowAndResumeRejoinsIt() {
        val binder = NovaServices.pairedWith(host, httpPort)
        host.addApp(42, "Starfall", 0x336699)
        // The session is opened under the app's own client certificate, so the host counts it as
        // this device's; the returned token must come back as ExpectedSessionToken.
        val token = host.startSession(42, AndroidCryptoProvider(app).clientCertificate)
        val view = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Looks up child 0 afresh on each call rather than keeping one view, since the list may
        // rebind its children as poll results arrive.
        val row = { view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0) }
        settle { row()?.findViewById<TextView>(R.id.pcStatus)?.text?.contains("Now playing: Starfall") == true }
        assertTrue(row()!!.findViewById<TextView>(R.id.pcStatus)!!.text.contains("Now playing: Starfall"))
        row()!!.findViewById<android.view.View>(R.id.pcSessionResume)!!.performClick()
        // nextStartedActivity removes the Intent it returns, so a later read sees only activities
        // started after this one.
        val started = shadowOf(view).nextStartedActivity
        assertEquals("com.calmerix.nova.Game", started.component!!.className)
        assertTrue(started.getBooleanExtra("ResumeExisting", false))
        assertEquals(token, started.getStringExtra("ExpectedSessionToken"))
    }

    @Test fun theHostPanelResumesThisDevicesSessionAndWatchesIt() {
        NovaServices.pairedWith(host, httpPort)
        host.addApp(42, "Starfall", 0x336699)
        val token = host.startSession(42, AndroidCryptoProvider(app).clientCertificate)
        val view = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val row = { view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0) }
        settle { row()?.findViewById<TextView>(R.id.pcStatus)?.text?.contains("Now playing: Starfall") == true }
        fun pick(label: Int): Intent {
            // The panel is opened again before each pick, because picking an item acts on the
            // panel that is open at that moment.
            row()!!.performLongClick()
            PcViewTest.pickFromHostPanel(view, label)
            return shadowOf(view).nextStartedActivity
        }
        val resumed = pick(R.string.pcview_menu_resume_or_watch)
        assertTrue(resumed.getBooleanExtra("ResumeExisting", false))
        assertEquals(token, resumed.getStringExtra("ExpectedSessionToken"))
        val watched = pick(R.string.pcview_menu_watch)
        // Watching must set WatchOnly and must not also ask to resume: the expected pair is true,
        // false.
        assertEquals(listOf(true, false), listOf(watched.getBooleanExtra("WatchOnly", false), watched.getBooleanExtra("ResumeExisting", false)))
    }
}

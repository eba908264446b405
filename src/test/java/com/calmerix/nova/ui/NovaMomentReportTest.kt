package com.calmerix.nova.ui

import android.os.Looper
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.freePort
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** "Report this moment" from the command center's Stream details during a stream against the host stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovaMomentReportTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: org.robolectric.android.controller.ActivityController<Game>

    @After fun stop() {
        controller.get().gameMenuCallbacks?.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        host.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(done())
    }

    @Test fun reportThisMomentWritesTheRedactedReportAndOffersIt() {
        controller = NovaServices.streamFrom(host, httpPort, httpsPort)
        val game = controller.get()
        game.showGameMenuFromDisplay(-1, null)
        val panel = of(game).panel
        // The root page's "Report this moment" row (NovaQuickMenuLambda37, then Lambda60).
        game.gameMenuCallbacks!!.session!!.rootCallbacks!!.route(NovaQuickMenuAction(NovaQuickMenuActionId.REPORT_MOMENT, ""))
        // The report is written off the main thread; its saved page then offers to share it.
        waitFor { panel.top!!.page.key.startsWith("nova-moment-saved-") }
        val saved = panel.top!!.page as NovaCommonPage.Confirm
        val file = File(File(game.cacheDir, "moment-reports"), saved.key.removePrefix("nova-moment-saved-"))
        assertTrue(file.isFile)
        val text = file.readText()
        assertTrue(text, text.startsWith("# Nova moment report") && "\"kind\": \"nova-moment-report-v2\"" in text)
        assertFalse(text, "127.0.0.1" in text || "client1" in text)
        // The log tail comes from the log files the app writes from its start.
        assertTrue(text, "Nova: Report This Moment marked" in text)
    }
}

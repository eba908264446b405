package com.calmerix.nova.ui

import android.content.Intent
import android.os.Looper
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.freePort
import com.calmerix.nova.PcViewTest.Companion.pickFromHostPanel
import com.calmerix.nova.hosts.NovaHostFeature
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host features page as the host panel opens it, from what the paired host stand-in reports. */
@RunWith(RobolectricTestRunner::class)
class NovaHostFeaturesTest {
    private val httpPort = freePort()
    private val host = HostStandIn(httpPort, freePort())

    @After fun stop() = host.stop()

    /** The host features page's text, as the host panel of the paired host opens it from PcView. */
    private fun featuresPage(): String {
        host.start()
        val binder = NovaServices.pairedWith(host, httpPort)
        val pcView = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Up to 60 rounds. Each round that does not yet see the host paired advances the main
        // looper 100 ms and sleeps 100 ms, so background work can report.
        repeat(60) {
            if (binder.getComputer(host.uuid)?.hostEvidence?.paired == true) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100)
        }
        pcView.showHostPanel(PcViewModel.ComputerObject(binder.getComputer(host.uuid)!!))
        pickFromHostPanel(pcView, com.calmerix.nova.pre.R.string.nova_host_features_title)
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test if the panel's top page is not a Notice.
        return (of(pcView).panel.top!!.page as NovaCommonPage.Notice).message
    }

    @Test fun hostFeaturesPageShowsWhatTheHostAllowsAndWhatNeedsPermission() {
        // The mask is the bitwise OR of the four features' permission masks, starting from 0L.
        host.permission = listOf(NovaHostFeature.LAUNCH, NovaHostFeature.LIST_APPS, NovaHostFeature.CONTROLLER_INPUT,
            NovaHostFeature.CLIPBOARD_SEND).fold(0L) { bits, f -> bits or f.permissionMask }
        val message = featuresPage()
        // Each expected line is checked with contains. On a miss, the failure text shows the
        // expected line, then the whole message.
        listOf("Launch games: Allowed. This device may launch games on this host.", "List apps: Allowed.", "Controller: Allowed.",
            "Send clipboard: Allowed.", "Watch the session: Allowed.", // WATCH's mask holds LAUNCH's bit
            "Keyboard: Needs permission. The host has not given this device permission to use this.",
            "Receive clipboard: Needs permission.",
            "Host commands: Needs permission. The host has not given this device permission to run host commands.",
        ).forEach { assertTrue(it + "\n" + message, message.contains(it)) }
    }

    @Test fun hostCommandsAreAvailableOnceTheHostListsServerCommands() {
        // Only the HOST_COMMANDS bit is granted, and the page must report host commands as
        // Available rather than Allowed.
        host.permission = NovaHostFeature.HOST_COMMANDS.permissionMask
        val message = featuresPage()
        assertTrue(message, message.contains("Host commands: Available."))
    }
}

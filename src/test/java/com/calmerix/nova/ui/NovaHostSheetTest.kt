package com.calmerix.nova.ui

import android.content.Intent
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.utils.ServerHelper
import java.net.DatagramSocket
import java.net.InetAddress
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host sheet's pages (NovaHostSheetLambda0 as the launcher's host panel runs it) over PcView, against the host stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovaHostSheetTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)

    @Before fun start() = host.start()

    @After fun stop() = host.stop()

    /**
     * Up to 50 rounds: test until, then advance the main looper 100 ms and sleep 100 ms. After
     * about 5 s it returns quietly whether or not the condition held, leaving the assertion that
     * follows to fail.
     */
    private fun settle(until: () -> Boolean) {
        repeat(50) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    /**
     * Registers the services before PcView is built and taken through setup to resumed.
     */
    private fun launch(): PcView {
        NovaServices.register()
        return Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    }

    /** Runs the host sheet's action [classId] on the stand-in's host, as the launcher's host panel does. */
    private fun sheet(view: PcView, classId: Int): Any? = NovaHostSheetLambda0(NovaHostSheetTarget(view, ComputerDetails().apply {
        name = "Den PC"; uuid = host.uuid; manualAddress = ComputerDetails.AddressTuple("127.0.0.1", httpPort)
    }), classId).invoke()

    @Test fun networkTestReportsTheClosedPortsAsBlockedAndCancelStopsIt() {
        // The test server is the stand-in: its HTTPS and HTTP ports stand for TCP 47984 and 47989, a closed port for the
        // rest but UDP 47998, where a socket takes datagrams and answers none, so each run takes its time.
        ServerHelper.networkTestServer = "127.0.0.1"
        // Nothing listens on this free port, so connections to it fail.
        val closed = freePort()
        // The socket is bound but never read, so UDP probes sent to it get no reply. use closes it
        // when the block ends.
        DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { silent ->
            StreamCoreStandIn.routePorts(httpsPort, httpPort, closed, silent.localPort, closed, closed, closed)
            val view = launch()
            sheet(view, 14)
            val panel = of(view).panel
            // Right after the action, the top page is the busy page titled with the waiting text.
            assertEquals(view.getString(R.string.nettest_title_waiting), panel.top!!.page.title)
            // Waits until the outcome Notice replaces the busy page.
            settle { panel.top?.page is NovaCommonPage.Notice }
            assertEquals(view.getString(R.string.nettest_text_blocked) + "\n\nTCP 48010\nUDP 47998\nUDP 47999\nUDP 48000\nUDP 48010",
                (panel.top!!.page as NovaCommonPage.Notice).message)
            // Run again and cancelled at once: the busy page goes and no outcome follows.
            sheet(view, 14)
            (panel.top!!.page as NovaCommonPage.Busy).cancel.run()
            // Ten rounds of idling and sleeping give the cancelled run time to post anything late.
            // The panel must stay empty.
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
            assertNull(panel.top)
        }
    }

    @Test fun steamPageShowsTheAttachedSteamController() {
        // Registers a USB device, with the given IDs and names, with the shadow UsbManager before
        // PcView is launched.
        val usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)
        shadowOf(usb).addOrUpdateUsbDevice(UsbDevice.Builder("/dev/bus/usb/001/002", 0x28DE, 0x1102, 0, 0, 0, "Valve",
            "Steam Controller", "1", arrayOf(), null, false, false, false, false, false).build(IUsbSerialReader.Default()), false)
        val view = launch()
        // The action's result is cast to a page and presented on the panel directly.
        of(view).present(sheet(view, 16) as NovaPage)
        val attached = view.getString(R.string.nova_steam_controller_attached)
        settle { attached in texts(view.window.decorView) }
        // The page shows the Steam title, the host's name Den PC upper-cased as DEN PC, and the
        // attached text.
        assertTrue(texts(view.window.decorView).containsAll(listOf("Steam", "DEN PC", attached)))
    }

    /**
     * Collects text from every Compose root in the view tree, measuring and laying each out first
     * since Robolectric never draws. Views of any other kind give nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> { view.measureAndLayoutForTest(); texts(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node's text segments are joined with spaces into one entry, followed by those of its
     * children, depth-first.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")) + node.children.flatMap { texts(it) }
}

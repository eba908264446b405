package com.calmerix.nova

import android.content.Context
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.preferences.AddComputerManually
import com.calmerix.nova.preferences.StreamSettings
import com.calmerix.nova.pre.R
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.of
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.time.Duration

/** The host list jobs through PcView as the launcher starts it, against the host PC stand-in. */
@RunWith(RobolectricTestRunner::class)
class PcViewTest {
    private val httpPort = freePort()
    private val host = HostStandIn(httpPort, freePort())
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() = host.start()

    @After fun stop() = host.stop()

    private fun store(uuid: String, name: String, port: Int) = app.getSharedPreferences("computers", Context.MODE_PRIVATE).edit()
        .putString(uuid, JSONObject().put("name", name).put("uuid", uuid).put("manual", "127.0.0.1 $port").toString()).commit()

    /**
     * Each round advances the main looper 100 ms and then sleeps 100 ms of real time, for at most
     * 60 rounds. It stops early once until holds and never fails by itself.
     */
    private fun settle(until: () -> Boolean) {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(100)
        }
    }

    /**
     * setup() carries the activity through create, start, resume and visible, as a normal launch
     * would.
     */
    private fun launch() = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    /**
     * Turns each row the RecyclerView currently has as a child into "name | status", e.g. "Gone |
     * Offline"; rows not yet laid out are not counted.
     */
    private fun rows(view: PcView) = view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.let { list ->
        (0 until list.childCount).map { i ->
            list.getChildAt(i).let { it.findViewById<TextView>(R.id.pcName)!!.text.toString() + " | " + it.findViewById<TextView>(R.id.pcStatus)!!.text }
        }
    }

    @Test fun startShowsKnownHostsWithTheirState() {
        store(host.uuid, "Old name", httpPort)
        // Nothing listens on this fresh port, so this host must end up Offline.
        store("gone", "Gone", freePort())
        NovaServices.register()
        val view = launch()
        // Waits until both rows exist and neither is still "Checking"; the rows are compared
        // sorted because their order is not part of the check.
        settle { rows(view).size == 2 && rows(view).none { "Checking" in it } }
        assertEquals(listOf("Stand-in Host | Online · Not paired", "Gone | Offline").sorted(), rows(view).sorted())
        // D-pad focus goes down from the filter tabs to the first host row.
        val first = view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0)
        assertEquals(first.id, view.findViewById<android.view.View>(R.id.serverFilterOnline)!!.nextFocusDownId)
        // The start read the GL renderer (the stand-in GPU's) and stored it for this build.
        val gl = app.getSharedPreferences("GlPreferences", Context.MODE_PRIVATE)
        assertEquals("Robolectric GL stand-in" to android.os.Build.FINGERPRINT, gl.getString("Renderer", null) to gl.getString("Fingerprint", null))
    }

    // Text is measured as drawn (native graphics), so buttons take their real widths.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun atPhoneSizeTheHostRowsShowBelowTheOneLineActionRail() {
        store(host.uuid, "Den PC", httpPort)
        NovaServices.register()
        val view = launch()
        settle { rows(view).isNotEmpty() }
        val row: View? = view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0)
        // getLocationInWindow writes x into at[0] and y into at[1], so the row's bottom edge is
        // at[1] + height.
        val at = IntArray(2).also { row?.getLocationInWindow(it) }
        assertTrue(row != null && row.height > 0 && at[1] + row.height <= view.window.decorView.height)
        assertEquals(1, view.findViewById<TextView>(R.id.actionNovaUpdate)!!.lineCount)
    }

    @Test fun addHostByAddressAndReportAWrongOne() {
        NovaServices.register()
        val add = Robolectric.buildActivity(AddComputerManually::class.java).setup().get()
        // A free port with nothing listening, so adding must fail and show a dialog.
        add.findViewById<EditText>(R.id.hostTextView)!!.setText("127.0.0.1:${freePort()}")
        add.findViewById<android.view.View>(R.id.addPcButton)!!.performClick()
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("Could not reach"))
        add.findViewById<EditText>(R.id.hostTextView)!!.setText("127.0.0.1:$httpPort")
        add.findViewById<android.view.View>(R.id.addPcButton)!!.performClick()
        // The add screen closes itself on success, so isFinishing marks that the host was
        // accepted.
        settle { add.isFinishing }
        assertTrue(add.isFinishing)
        val view = launch()
        settle { rows(view).isNotEmpty() && "Online" in rows(view)[0] }
        assertEquals(listOf("Stand-in Host | Online · Not paired"), rows(view))
    }

    /** Opens the unpaired host's panel and picks [label] (pair, or pair by one-time code). */
    private fun pairFromPanel(label: Int): PcView {
        // The host is stored unpaired so that its panel offers the pair items.
        store(host.uuid, "Host", httpPort)
        NovaServices.register()
        val view = launch()
        settle { rows(view).any { "Not paired" in it } }
        view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0).performClick()
        pickFromHostPanel(view, label)
        return view
    }

    private fun assertPairedAndOpened(view: PcView) {
        settle { shadowOf(view).peekNextStartedActivity() != null }
        assertEquals("com.calmerix.nova.AppView", shadowOf(view).nextStartedActivity.component!!.className)
        assertTrue(host.isPaired(AndroidCryptoProvider(app).clientCertificate))
    }

    @Test fun pairByThePinShownOnScreen() {
        val view = pairFromPanel(R.string.pcview_menu_pair_pc)
        settle { ShadowAlertDialog.getLatestAlertDialog()?.let { Regex("\\d{4}") in shadowOf(it).message } == true }
        host.submitPin(Regex("\\d{4}").find(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)!!.value)
        assertPairedAndOpened(view)
    }

    // The host panel's pages are Compose: their semantics nodes, laid out first (Robolectric never draws).
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> { view.measureAndLayoutForTest(); all(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Flattens a node and all its descendants in pre-order, parent before children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * Waits up to settle's limit for a match, then returns the first one; first() throws
     * NoSuchElementException if none appeared.
     */
    private fun node(view: PcView, match: (SemanticsNode) -> Boolean): SemanticsNode {
        settle { nodes(view.window.decorView).any(match) }
        return nodes(view.window.decorView).first(match)
    }

    /**
     * Joins the node's Text values into one string, or gives an empty string when the node has
     * none.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("").orEmpty()

    @Test fun pairByOneTimeCodeRefusesAShortPin() {
        host.offerOtp("2468", "open sesame")
        val view = pairFromPanel(R.string.pcview_menu_pair_pc_otp)
        // A form field takes text once it is open for typing: the first opens by itself, the others on a tap.
        fun fill(pin: String) = listOf(R.string.hosts_otp_pin to pin, R.string.pair_passphrase_hint to "open sesame").forEach { (label, value) ->
            val named = { n: SemanticsNode -> view.getString(label) in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
            // Fields are found by their content description containing the label text.
            val field = node(view, named)
            // A field without SetText is not yet open for typing, so a down and an up touch at the
            // centre of its bounds open it.
            if (SemanticsActions.SetText !in field.config) listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                view.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, field.boundsInWindow.center.x, field.boundsInWindow.center.y, 0))
            }
            // The node is looked up again after the tap, since it only gains SetText once the
            // field is open.
            node(view) { named(it) && SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
            settle { true }
        }
        // The submit control is the clickable node with any descendant whose text equals the pair
        // button's label.
        fun submit() = node(view) { SemanticsActions.OnClick in it.config && all(it).any { n -> text(n) == view.getString(R.string.hosts_pair) } }
            .config[SemanticsActions.OnClick].action!!()
        // "246" has three digits, so submitting must show the PIN-length message; node throws if
        // that message never appears.
        fill("246")
        submit()
        node(view) { text(it) == view.getString(R.string.pair_pin_length_msg) }
        fill("2468")
        submit()
        assertPairedAndOpened(view)
    }

    @Test fun aScannedPairingCodePairsWithTheHost() {
        host.offerOtp("1357", "open sesame")
        NovaServices.register()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val view = launch()
        // The camera permission is granted beforehand so the scan button starts the scanner
        // directly.
        view.findViewById<android.view.View>(R.id.scanQrButton)!!.performClick()
        val scan = shadowOf(view).nextStartedActivityForResult
        // Clearing here leaves only activities started after the scan, so assertPairedAndOpened
        // reads the one pairing opens.
        shadowOf(view).clearNextStartedActivities()
        assertEquals(com.calmerix.nova.ui.NovaQrScanActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(view).receiveResult(scan.intent, android.app.Activity.RESULT_OK, Intent()
            .putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, "nova://pair?host=127.0.0.1&port=$httpPort&pin=1357&passphrase=open%20sesame"))
        assertPairedAndOpened(view)
    }

    @Test fun trustedHostPairsAutomatically() {
        // With setTofu(true) the plain pair item is expected to finish without a PIN being
        // submitted.
        host.setTofu(true)
        assertPairedAndOpened(pairFromPanel(R.string.pcview_menu_pair_pc))
    }

    /** Adds the stand-in and pairs with it, as the pairing job leaves it. */
    private fun pairedHost(): ComputerManagerService.ComputerManagerBinder = NovaServices.pairedWith(host, httpPort)

    @Test fun removeHostFromTheRowsPanelHasItForgetThisDevice() {
        val binder = pairedHost()
        // These details are taken before removal and replayed afterwards as a late poll result.
        val polled = binder.getComputer(host.uuid)!!
        val view = launch()
        // Waits until the row shows Paired and every host's library state is AVAILABLE, so the
        // panel offers the actions of a paired, online host.
        settle { rows(view).any { "Paired" in it } && view.pcViewModel.pcViewState.value.computers.all { it.details.libraryState == ComputerDetails.LibraryState.AVAILABLE } }
        settle { true } // the row is bound to the host as probed
        // A long press on the paired online host's row opens its panel: the host sheet's actions for that state.
        view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0).performLongClick()
        // These keys, in this order, are the panel's menu for a paired online host.
        assertEquals(listOf("open_library", "app_list", "steam", "sleep", "console", "features", "details", "network_test", "wake_address", "remove"),
            (of(view).panel.top!!.page as NovaCommonPage.Menu).items.map { (it as NovaMenuItem).key })
        pickFromHostPanel(view, R.string.pcview_menu_delete_pc)
        settle { rows(view).isEmpty() }
        assertFalse(host.isPaired(AndroidCryptoProvider(app).clientCertificate))
        assertEquals(emptyList<String>(), rows(view))
        // Removal must also unpair this certificate on the host and delete the saved entry.
        assertFalse(app.getSharedPreferences("computers", Context.MODE_PRIVATE).contains(host.uuid))
        // A poll of the host that was under way when it was removed lands afterwards: the host stays gone.
        (ComputerManagerService::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(binder.service)
            as com.calmerix.nova.computers.ComputerManagerListener).notifyComputerUpdated(polled)
        settle { true }
        assertEquals(emptyList<PcViewModel.ComputerObject>(), view.pcViewModel.pcViewState.value.computers)
    }

    @Test fun wakeSendsTheMagicPacketToTheHostAddress() {
        val port = freePort()
        store("sleeper", "Sleeper", port)
        val binder = NovaServices.register().onBind(Intent()) as ComputerManagerService.ComputerManagerBinder
        // The MAC is given with dashes; the packet check below expects its six octets.
        binder.persistComputer(binder.getComputer("sleeper")!!.apply { manualWakeMacAddress = "AA-BB-CC-DD-EE-0F" })
        // The socket is bound on loopback port 47998 before the wake is sent, so the packet is
        // caught; soTimeout makes receive throw after 5 s if nothing arrives.
        DatagramSocket(47998, InetAddress.getLoopbackAddress()).use { socket ->
            socket.soTimeout = 5000
            val view = launch()
            settle { rows(view).any { "Offline" in it } }
            view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0).performClick()
            pickFromHostPanel(view, R.string.pcview_menu_send_wol)
            val packet = DatagramPacket(ByteArray(200), 200)
            socket.receive(packet)
            val bytes = packet.data.copyOf(packet.length)
            // A Wake-on-LAN magic packet is six 0xFF bytes followed by the MAC sixteen times: 6 +
            // 16 × 6 = 102 bytes, so the last six bytes, from index 96, are the MAC.
            assertEquals(102, bytes.size)
            assertTrue(bytes.take(6).all { it == 0xFF.toByte() })
            assertEquals(listOf(0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0x0F).map { it.toByte() }, bytes.drop(96).toList())
        }
    }

    @Test fun setTheWakeAddressRefusingAMalformedOne() {
        store("sleeper", "Sleeper", freePort())
        val binder = NovaServices.register().onBind(Intent()) as ComputerManagerService.ComputerManagerBinder
        val view = launch()
        settle { rows(view).any { "Offline" in it } }
        view.findViewById<RecyclerView>(R.id.pcRecyclerView)!!.getChildAt(0).performClick()
        pickFromHostPanel(view, R.string.pcview_menu_wake_address)
        fun save(mac: String) {
            // The first node with SetText is taken as the address field.
            node(view) { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(mac))
            settle { true }
            node(view) { SemanticsActions.OnClick in it.config && all(it).any { n -> text(n) == view.getString(R.string.save) } }
                .config[SemanticsActions.OnClick].action!!()
        }
        // Three groups are too few for a MAC, so saving must show the invalid-address message.
        save("AA-BB-CC")
        node(view) { text(it) == view.getString(R.string.wol_address_invalid) }
        save("AA-BB-CC-DD-EE-0F")
        settle { binder.getComputer("sleeper")!!.manualWakeMacAddress != null }
        // The saved address is the input written in lowercase with colons instead of dashes.
        assertEquals("aa:bb:cc:dd:ee:0f", binder.getComputer("sleeper")!!.manualWakeMacAddress)
    }

    @Test fun powerButtonStartsPolarisOnAnUnreachableHostByWakingIt() {
        val port = freePort()
        store("sleeper", "Sleeper", port)
        val binder = NovaServices.register().onBind(Intent()) as ComputerManagerService.ComputerManagerBinder
        binder.persistComputer(binder.getComputer("sleeper")!!.apply { manualWakeMacAddress = "AA-BB-CC-DD-EE-0F" })
        DatagramSocket(47998, InetAddress.getLoopbackAddress()).use { socket ->
            socket.soTimeout = 5000
            val view = launch()
            settle { rows(view).any { "Offline" in it } }
            // The host is offline and has a wake address, so the power button is expected to send
            // a wake packet.
            view.findViewById<android.view.View>(R.id.hostPowerButton)!!.performClick()
            val packet = DatagramPacket(ByteArray(200), 200)
            socket.receive(packet)
            // Only the last byte is checked: 0x0F is the final octet of the MAC, which closes the
            // packet.
            assertEquals(0x0F.toByte(), packet.data[packet.length - 1])
        }
    }

    @Test fun profilesAndStreamSettingsOpenTheirScreens() {
        NovaServices.register()
        val view = launch()
        view.findViewById<android.view.View>(R.id.profilesButton)!!.performClick()
        // Each nextStartedActivity read removes that Intent, so the second read sees the settings
        // screen.
        assertEquals(ProfilesActivity::class.java.name, shadowOf(view).nextStartedActivity.component!!.className)
        view.findViewById<android.view.View>(R.id.settingsButton)!!.performClick()
        assertEquals(StreamSettings::class.java.name, shadowOf(view).nextStartedActivity.component!!.className)
    }

    @Test fun themePickerChangesTheThemeAndRecreatesTheScreen() {
        NovaServices.register()
        val controller = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val view = controller.get()
        view.findViewById<android.view.View>(R.id.actionTheme)!!.performClick()
        val page = com.calmerix.nova.ui.panel.of(view).panel.top!!.page as com.calmerix.nova.ui.panel.NovaCommonPage.Choice
        assertEquals(listOf("System", "Light", "Dark"), page.options.map { (it as com.calmerix.nova.ui.panel.NovaOption).label })
        // Picking "dark" saves the theme and recreates the screen; idle() runs the recreation.
        page.onChoose.invoke("dark")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("dark", com.calmerix.nova.ui.NovaSpacesCopy.getTheme(view))
        // After recreation the controller holds a new activity instance, so it differs from the
        // old one.
        assertTrue(controller.get() !== view)
    }

    @Test fun holdingThePowerButtonPutsThePairedHostToSleep() {
        pairedHost()
        val view = launch()
        settle { rows(view).any { "Paired" in it } }
        val power = view.findViewById<android.view.View>(R.id.hostPowerButton)!!
        val center = android.view.KeyEvent.KEYCODE_DPAD_CENTER
        // Let go early: nothing happens.
        power.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, center))
        // Releasing after 500 ms of a hold must not start the sleep sequence, even after two more
        // seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        power.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, center))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(view.hostSleepSequence.isBusy)
        power.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, center))
        // Holding for HOST_SLEEP_HOLD_MS starts the sequence; the toast then names the host as
        // asleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PcView.HOST_SLEEP_HOLD_MS))
        settle { !view.hostSleepSequence.isBusy }
        assertEquals("Stand-in Host is asleep.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test fun aHostAnnouncedOnTheNetworkAppearsInTheList() {
        NovaServices.register()
        val view = launch()
        // Robolectric's NSD plays the network: the stand-in's announcement reaches the listener the app registered.
        val nsd = shadowOf(app.getSystemService(NsdManager::class.java))
        // Waits until the app has registered its discovery listener for "_nvstream._tcp" with the
        // shadow NsdManager.
        settle { nsd.getDiscoveryListeners("_nvstream._tcp")?.isNotEmpty() == true }
        val info = NsdServiceInfo().apply {
            serviceName = "Stand-in Host"; serviceType = "_nvstream._tcp"; port = httpPort
            hostAddresses = listOf(InetAddress.getLoopbackAddress())
        }
        // single() requires exactly one listener; a found service makes the app register a
        // service-info callback, and the update then gives it the loopback address and port.
        nsd.getDiscoveryListeners("_nvstream._tcp")!!.single().onServiceFound(info)
        settle { nsd.getServiceInfoCallbacks(info)?.isNotEmpty() == true }
        nsd.getServiceInfoCallbacks(info)!!.single().onServiceUpdated(info)
        settle { rows(view).any { "Online" in it } }
        assertEquals(listOf("Stand-in Host | Online · Not paired"), rows(view))
    }

    /**
     * Shared with PcViewNowPlayingTest, which picks host-panel items through it.
     */
    companion object {
        /** Runs the host panel's item [label] as a tap on its row does. */
        fun pickFromHostPanel(view: PcView, label: Int) = ((of(view).panel.top!!.page as NovaCommonPage.Menu).items
            .single { (it as NovaMenuItem.Action).label == view.getString(label) } as NovaMenuItem.Action).onClick()
    }
}

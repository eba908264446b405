package com.calmerix.nova.ui

import android.os.Looper
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.menuLines
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.utils.ServerHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The command center as the stream opens it, against the host stand-in and the streaming-core stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommandCenterStreamTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: org.robolectric.android.controller.ActivityController<Game>
    private val game get() = controller.get()

    @Before fun start() {
        controller = NovaServices.streamFrom(host, httpPort, httpsPort)
    }

    @After fun stop() {
        game.gameMenuCallbacks?.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        if (!game.isDestroyed) controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        host.stop()
    }

    private val panel get() = of(game).panel

    /** Presses the row [key] of the top page, as its row does. */
    private fun press(key: String) {
        val page = panel.top!!.page
        val items = when (page) {
            is CommandCenterPage.Keys -> page.sections
            is CommandCenterPage.MoreControls -> page.sections
            is CommandCenterPage.ServerCommands -> page.sections
            is CommandCenterPage.MouseMode -> listOf(CommandCenterSection(null, mouseModeItems(page)))
            else -> emptyList()
        }.flatMap { it.items }
        val scope = NovaPageScopeImpl(panel, panel.top!!, game.window.decorView, mutableStateOf(page), {}, {})
        // A mouse mode row chooses its option, as NovaCommandCenterOptionRowContent does.
        if (page is CommandCenterPage.MouseMode && key.startsWith("mouse-mode-"))
            return scope.applyMouseModeOption(page, page.modes.single { "mouse-mode-${it.value}" == key })
        NovaCommandCenterMenuItemAction(scope, items.single { it.key == key })()
    }

    /** Presses the root page's row of [id], as the first commit's root page hands it on. */
    private fun root(id: NovaQuickMenuActionId) = game.gameMenuCallbacks!!.session!!.rootCallbacks!!.route(NovaQuickMenuAction(id, ""))

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::nodes)

    /** The semantics nodes of every Compose view of the window, laid out as they are now. */
    private fun shown(): List<SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = if (v is ViewRootForTest) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
        return roots(game.window.decorView).onEach { it.measureAndLayoutForTest() }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Clicks the composed row that shows [label], as a touch on it does. */
    private fun click(label: String) {
        fun find() = shown()
            .lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true } }
        // Compose's frames come as the clock moves on.
        val deadline = System.currentTimeMillis() + 10_000
        while (find() == null && System.currentTimeMillis() < deadline) { Snapshot.sendApplyNotifications(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        (find() ?: throw AssertionError(texts(game.window.decorView).toString())).config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Texts the Compose views under [v] show. */
    private fun texts(v: View): List<String> = when (v) {
        is RootForTest -> ArrayList<String>().also { out ->
            fun walk(n: SemanticsNode) { n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }; n.children.forEach(::walk) }
            walk(v.semanticsOwner.unmergedRootSemanticsNode)
        }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun hudOnModeCornerOpacityAndOff() {
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.MORE_CONTROLS)
        press("hud")
        press("hud-mode-debug")
        press("hud-corner-bottom_right")
        press("hud-opacity-25")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val hud = game.novaHud!!
        val view = hud.hudView!!
        assertTrue(view.isAttachedToWindow)
        // The overlay draws the stream's figures in the debug layout: the requested resolution, the bitrate the host streams
        // at (its launch's, the 20 Mbps set, which a metered network keeps), and the media samples taken each second reach it (GameLambda51 case 24).
        val shown = texts(view)
        assertTrue(shown.toString(), "1920×1080" in shown && "RES" in shown && "20 Mbps" in shown)
        assertTrue(hud.sparklineData.terminalBitCount > 0)
        assertEquals((view.parent as View).width - view.width.toFloat(), view.x)
        // The preset is saved once the picks settle.
        idleUntil { PreferenceManager.getDefaultSharedPreferences(game).getInt("nova_polaris_hud_opacity", 0) == 25 }
        press("hud")
        assertFalse(game.isNovaHudShowing())
        assertNull(view.parent)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("nova_polaris_hud", true))
    }

    @Test fun hudAnnouncesALiveTuningDropOnlyOnceItHeld() {
        val hud = game.showNovaHud()
        // Settled host readings under a 20 Mbps limit on an h264 stream (GameLambda51's status case).
        fun reading(kbps: Int) = PolarisSessionStatus(encoder = PolarisSessionStatus.Encoder(codec = "h264"),
            liveTuning = PolarisSessionStatus.LiveTuning(true, true, "stable", kbps, kbps, 20000))
        hud.applySessionStatus(reading(15000))
        hud.applySessionStatus(reading(12000))
        // The first reading is the baseline; a drop of over 10 % becomes a line only once it held for 2 s.
        assertNull(hud.liveTuningLines.line)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        hud.applySessionStatus(reading(12000))
        assertEquals(NovaLiveTuningLine.Kind.EASED, hud.liveTuningLines.line!!.kind)
    }

    @Test fun mouseModeLocalCursorAndControls() {
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.MORE_CONTROLS)
        press("mouse")
        press("mouse-mode-2")
        assertEquals(2, game.currentMouseModeIndex)
        assertEquals(2, (panel.top!!.page as CommandCenterPage.MouseMode).current)
        press("local-cursor")
        assertTrue(game.cursorVisible && (panel.top!!.page as CommandCenterPage.MouseMode).localCursor.checked)
        panel.pop()
        press("rotate")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, game.requestedOrientation)
        press("zoom")
        assertTrue(game.isZoomModeEnabled)
        press("floating-button")
        assertEquals(View.GONE, game.floatingMenuButton!!.visibility)
        // Reassigning players forgets every pad and tells the host that none is left.
        game.controllerHandler!!.currentControllers = 3
        StreamCoreStandIn.takeSent()
        press("players")
        assertEquals(0, game.controllerHandler!!.currentControllers)
        assertEquals(listOf("controller [0, 0, 0, 0, 0, 0, 0, 0, 0]"), StreamCoreStandIn.takeSent())
        context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "gg wp"))
        StreamCoreStandIn.takeSent()
        press("paste")
        assertFalse(panel.isOpen)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("text [gg wp]"), StreamCoreStandIn.takeSent().filter { it.startsWith("text") })
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.CONTROLLER)
        assertEquals(View.VISIBLE, game.virtualController!!.buttonConfigure.visibility)
        root(NovaQuickMenuActionId.CONTROLLER)
        assertEquals(View.GONE, game.virtualController!!.buttonConfigure.visibility)
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        // Page changes reach snapshot observers once applied (a frame would do it in the app); the clock
        // moves on, so the stream's own status refresh comes as it does in the app.
        while (!done() && System.currentTimeMillis() < deadline) { Snapshot.sendApplyNotifications(); Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertTrue(done())
    }

    @Test fun doctorAiExplainsTheReadingOrShowsTheHostsBlockReason() {
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.DOCTOR_DETAILS)
        val ai = game.gameMenuCallbacks!!.session!!.doctorAi!!
        idleUntil { ai.state.value.enabled }
        click("Explain")
        idleUntil { ai.state.value.message == NovaDoctorAiMessage.EXPLAINED }
        assertEquals("Racer renders frames unevenly on the host.", ai.state.value.text!!.likelyCause)
        assertTrue("Lower the frame rate." in ai.state.value.text!!.tryFirst)
        game.gameMenuCallbacks!!.dismiss()
        host.doctorAiBlockedReason = "rate_limited"
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.DOCTOR_DETAILS)
        val blocked = game.gameMenuCallbacks!!.session!!.doctorAi!!
        idleUntil { blocked.state.value.message == NovaDoctorAiMessage.RATE_LIMITED }
        assertFalse(blocked.state.value.enabled)
        // The page shows the host's block reason.
        idleUntil { "Too many requests; wait a moment" in texts(game.window.decorView) }
    }

    @Test fun doctorActionRunsOnTheHostIsVerifiedAndUndone() {
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.DOCTOR_DETAILS)
        val menu = game.gameMenuCallbacks!!
        val ui = { menu.session!!.rootState!!.value }
        idleUntil { ui().diagnosisAction.enabled }
        click("Diagnose stream")
        // The Doctor details page shows what the action did once it is done.
        idleUntil { menu.doctorResultDetail == "applied" && ui().doctorReceiptAction.visible }
        val kbps = { game.novaApiClient!!.getSessionStatus()!!.liveTuning!!.appliedBitrateKbps }
        assertEquals(game.configuredStreamBitrateKbps * 3 / 4, kbps())
        // The host checks the action's effect when its verification falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        idleUntil { menu.doctorResultDetail == "stable" }
        click("Undo the last fix")
        idleUntil { menu.doctorReceipt?.undoAvailable == false && !menu.doctorActionPendingRegistry.isPending && !ui().doctorReceiptAction.visible }
        assertEquals(listOf("lower_bitrate", "recheck_pacing", "undo_lower_bitrate"), host.doctorActions)
        assertEquals(game.configuredStreamBitrateKbps, kbps())
    }

    @Test fun workingBaselineIsSavedReplacedComparedAndCleared() {
        // The library starts a stream with the host's and the game's ids, which name the baseline's entry.
        game.intent.putExtra("UUID", host.uuid)
        game.appUUID = "racer"
        // The stream's media samples come each second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.WORKING_BASELINE)
        click("Mark as working baseline")
        // Nothing is stored yet: the confirm page saves rather than replaces.
        assertEquals("Save working baseline?", (panel.top!!.page as NovaCommonPage.Confirm).title)
        click("Save")
        val items = { (panel.top!!.page as NovaCommonPage.Menu).items.filterIsInstance<NovaMenuItem.Opens>().map { it.key } }
        idleUntil { "compare" in items() }
        val flow = game.gameMenuCallbacks!!.workingBaseline
        val first = flow.state().saved!!.markedAtUtc
        // A second save replaces the stored baseline, and its confirm says so.
        click("Replace working baseline")
        assertEquals("Replace working baseline?", (panel.top!!.page as NovaCommonPage.Confirm).title)
        click("Replace")
        idleUntil { panel.top!!.page is NovaCommonPage.Menu && flow.state().saved.let { it != null && it.markedAtUtc != first } && !flow.state().busy }
        click("Compare with baseline")
        assertTrue("Settings and device" in (panel.top!!.page as NovaCommonPage.Notice).message)
        panel.pop()
        // Clear stands last on the page: the menu's list is scrolled to it (header, then one line per row) before it is pressed and confirmed.
        val lastLine = menuLines((panel.top!!.page as NovaCommonPage.Menu).items.filterIsInstance<NovaMenuItem>(), 1).size
        shown().single { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!.invoke(lastLine)
        click("Clear baseline")
        // The confirm half takes a press only after its guard time (a delay on the real clock) from the frame that shows it.
        repeat(40) { Snapshot.sendApplyNotifications(); Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        click("Clear")
        // A confirmed clear closes the command center as each destructive row does; opened again, the page only offers a fresh mark.
        idleUntil { flow.state().saved == null && !flow.state().busy && game.gameMenuCallbacks!!.session == null }
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.WORKING_BASELINE)
        assertEquals("No baseline saved", (panel.top!!.page as NovaCommonPage.Menu).header!!.status)
        click("Mark as working baseline")
        assertEquals("Save working baseline?", (panel.top!!.page as NovaCommonPage.Confirm).title)
    }

    @Test fun streamBitrateFormRefusesAValueOutsideItsRangeAndAppliesAValidOne() {
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.STREAM_DETAILS)
        idleUntil { game.novaLiveBitrate.state.value.rate.canChange }
        // Raise and Lower step the live rate by 5000 kbps from the stream's bitrate, the one its launch asked for.
        val kbps = game.configuredStreamBitrateKbps
        assertEquals(kbps, game.novaLiveBitrate.state.value.rate.requestedKbps)
        click("Raise")
        idleUntil { game.novaLiveBitrate.state.value.rate.let { it.requestedKbps == kbps + 5000 && !it.busy } }
        click("Lower")
        idleUntil { game.novaLiveBitrate.state.value.rate.let { it.requestedKbps == kbps && !it.busy } }
        click("Bitrate for this stream")
        val form = panel.top!!.page as NovaCommonPage.Form
        assertTrue(form.warning, form.warning.endsWith("500 to 150000 kbps (request budget)"))
        assertEquals("Enter a bitrate within this range", form.onSubmit.invoke(mapOf("kbps" to "150001")))
        assertNull(form.onSubmit.invoke(mapOf("kbps" to "12000")))
        idleUntil { game.novaLiveBitrate.state.value.rate.requestedKbps == 12000 }
        assertEquals(12000, game.novaApiClient!!.getSessionStatus()!!.liveTuning!!.appliedBitrateKbps)
    }

    @Test fun openMoveBetweenPagesAndClose() {
        game.showGameMenuFromDisplay(-1, null)
        assertTrue(panel.top!!.page is CommandCenterPage.Root)
        // The root page is the first commit's (NovaQuickMenuContentLambda8); its rows hand their actions on.
        click("Stream details")
        assertEquals(CommandCenterPage.StreamDetails(false), panel.top!!.page)
        panel.pop()
        click("Technical details")
        assertEquals(CommandCenterPage.TechnicalDetails, panel.top!!.page)
        panel.pop()
        root(NovaQuickMenuActionId.DOCTOR_DETAILS)
        assertEquals(CommandCenterPage.DoctorDetails, panel.top!!.page)
        val generation = game.gameMenuCallbacks!!.session!!.generation
        // Closed as the back key or the scrim closes it: the session's teardown follows the panel.
        panel.close()
        idleUntil { game.gameMenuCallbacks!!.session == null }
        assertFalse(game.gameMenuCallbacks!!.doctorMenuRefreshRegistry.isCurrent(generation))
        assertTrue(game.novaApiClient!!.doctorAiReadings.listeners.isEmpty())
    }

    @Test fun hostsServerCommandsAreListedAndRunOnTheHost() {
        // The stream again as the app list starts it, with the server commands the app read from the host's server info.
        controller.pause().stop().destroy()
        val binder = NovaServices.pairedWith(host, httpPort)
        controller = NovaServices.stream(ServerHelper.createStartIntent(context, NvApp(7, "Racer", null, false),
            binder.getComputer(host.uuid)!!, binder, false, false, false))
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.MORE_CONTROLS)
        press("server")
        StreamCoreStandIn.takeSent()
        click("Run Lock screen")
        assertEquals(listOf("serverCmd [1]"), StreamCoreStandIn.takeSent())
    }

    @Test fun quickKeysReachTheHostThenDisconnectEndsTheStream() {
        val bits = mapOf(164 to 4, 162 to 2, 91 to 8)
        for ((id, codes) in NovaQuickMenuActionId.values().filter { it.name.startsWith("QUICK_") } zip listOf(listOf(27), listOf(164, 13), listOf(164, 115),
            listOf(122), listOf(45), listOf(91), listOf(162, 86), listOf(162, 49), listOf(162, 50))) {
            game.showGameMenuFromDisplay(-1, null)
            StreamCoreStandIn.takeSent()
            root(id)
            assertFalse(panel.isOpen)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Keys go down in order, each carrying the modifier bits of those before it, and are released in reverse order.
            var held = 0
            val down = codes.map { c -> "key [$c, 3, $held, 0]".also { held = held or (bits[c] ?: 0) } }
            assertEquals(id.name, down + down.reversed().map { it.replaceFirst(", 3, ", ", 4, ") }, StreamCoreStandIn.takeSent())
        }
        game.showGameMenuFromDisplay(-1, null)
        root(NovaQuickMenuActionId.DISCONNECT)
        assertFalse(Game.isStreamActive)
        assertTrue(game.isFinishing)
        // Disconnecting leaves the host's game running.
        assertEquals("7", host.session()[0])
    }

    @Test fun endStreamEndsTheHostSessionByTheEndSessionRule() {
        game.showGameMenuFromDisplay(-1, null)
        val menu = game.gameMenuCallbacks!!
        idleUntil { menu.hostStatus.status?.canQuit == true }
        root(NovaQuickMenuActionId.END_STREAM)
        assertFalse(panel.isOpen)
        idleUntil { game.isFinishing }
        assertEquals("0", host.session()[0])
    }
}

package com.calmerix.nova.ui

import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.ShortcutTrampoline
import com.calmerix.nova.freePort
import com.calmerix.nova.utils.GameShortcutPinState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.stubs.host.HostStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The game detail screen as the library opens it, against the host stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovaGameDetailTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set in open(); several tests swap in a new controller and screen after changing the host or
     * the intent.
     */
    private lateinit var controller: ActivityController<NovaGameDetailActivity>
    private lateinit var detail: NovaGameDetailActivity
    /**
     * The app added in open(); its uuid keys the saved artwork and profile settings checked below.
     */
    private lateinit var racer: HostStandIn.App

    @Before fun open() {
        racer = host.addApp(7, "Racer", 0x993333)
        host.addSpace("couch", "Couch")
        host.start()
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(context))
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        // Exactly one game may match "racer", or single() throws.
        val game = PolarisApiClient(context, "127.0.0.1", httpsPort, http.pm.pairedCert).getGames("racer").single()
        val intent = Intent(context, NovaGameDetailActivity::class.java)
            .putExtra("nova.detail.game", PolarisGameJson.encode(game)).putExtra("nova.detail.host", "127.0.0.1")
            .putExtra("nova.detail.httpPort", httpPort).putExtra("nova.detail.httpsPort", httpsPort)
            .putExtra("nova.detail.serverCert", host.certificate().encoded).putExtra("nova.detail.uniqueId", "client1")
            .putExtra("nova.detail.serverName", "Den PC").putExtra("nova.detail.serverUuid", host.uuid)
        controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, intent).setup()
        detail = controller.get()
        // All three must hold before a test starts, so no test races the screen's first load.
        settle { detail.hostConnectionObservation != null && !detail.optimizationState.value.preflightInFlight && detail.playDestinations.value != null }
    }

    @After fun stop() {
        // Ends the screen's work, so that no late preflight of this test starts a stream in the next.
        controller.pause().stop().destroy()
        // Lets a frame the screen asked for run, so Compose's shared frame clock has none pending
        // when Robolectric resets the looper for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The host goes down only after the screen, so the screen's last calls still reach it.
        host.stop()
    }

    /**
     * Returns without error on timeout; the asserts that follow then catch it.
     */
    private fun settle(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // The clock moves on too, so that Compose's frames (and with them recomposition) come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            layOut()
        }
    }

    // Compose lays changed nodes out when the window draws, which Robolectric never does.
    private fun layOut(view: View = detail.window.decorView) {
        // Recurses through view groups until it reaches each Compose root, then measures and lays
        // out that root.
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
    }

    /**
     * Depth-first, in tree order, so tests can assert on positions such as texts()[1].
     */
    private fun texts(view: View = detail.window.decorView): List<String> = when (view) {
        is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node's text parts are joined with spaces before its children's texts; the tree is
     * unmerged, so each text node counts on its own.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")) + node.children.flatMap { texts(it) }

    @Test fun detailShowsTheGame() {
        // Waits for the spaces list, whose last entry is Couch, before reading the whole screen.
        settle { "Couch" in texts() }
        assertEquals(listOf("Racer", "MANUAL", "NOT STARTED YET", "1920×1080 · 60 FPS · 20 MBPS", "Play", "Pin to home screen", "Play setup", "Artwork",
            "Reset game profile", "Network rules", "Close",
            "Desktop", "Couch"), texts())
        // A game played before says when on its meta line.
        detail.currentGame.value = detail.currentGame.value.copy(lastLaunched = System.currentTimeMillis() / 1000 - 300)
        // 300 seconds ago is enough to change the first meta line from its not-yet-played text.
        settle { texts()[1].startsWith("PLAYED") }
        assertTrue(texts()[1], texts()[1].startsWith("PLAYED") && texts()[1].endsWith("MANUAL"))
    }

    /**
     * Every Compose root under the decor view, since a screen may hold more than one.
     */
    private fun roots(view: View = detail.window.decorView): List<ViewRootForTest> = if (view is ViewRootForTest) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()

    /**
     * Pre-order, the node first and then each child's subtree.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** Clicks the first clickable node [match] picks, once one is on screen. */
    private fun press(match: (SemanticsNode) -> Boolean) {
        // Rebuilt on each call, since the tree changes between frames; only nodes with a click
        // action are matched.
        fun find() = roots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && match(it) }
        settle { find() != null }
        // Runs the click action itself; no touch event is made.
        find()!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Idles 20 ms and lays out, so what the click changed is in the tree before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        layOut()
    }

    /**
     * Matches a node whose first text, itself or in its subtree, equals the label.
     */
    private fun press(text: String) = press { texts(it).firstOrNull() == text }

    @Test fun artworkStudioAppliesAMatchAndClearsItWithTwoPresses() {
        val two = host.addApp(8, "Racer Two", 0x333399)
        // Opens the studio, searches by title and picks the other host app as the match.
        press("Artwork")
        press("Search")
        press("Racer Two")
        // Each kind's choices load from the host; the choice is pressed only once they are in.
        settle { detail.artworkStudio.value.loadingKinds.isEmpty() && "poster" in detail.artworkStudio.value.choicesByKind }
        press { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-artwork-choice" }
        press("logo")
        settle { detail.artworkStudio.value.loadingKinds.isEmpty() && "logo" in detail.artworkStudio.value.choicesByKind }
        press { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-artwork-choice" }
        press("Larger") // the logo controls show once a logo is picked
        // Larger raises the logo scale from 1 to 1.1, saved for this game under logo_<uuid>_scale.
        assertEquals(1.1f, context.getSharedPreferences("nova_artwork", 0).getFloat("logo_${racer.uuid}_scale", 1f), 0.001f)
        press("Apply")
        settle { !detail.artworkStudio.value.working && detail.currentGame.value.artwork?.override?.active == true }
        val artwork = detail.currentGame.value.artwork!!
        // substringAfter the port strips scheme, host and port, leaving the path on the host.
        assertEquals(true to "/polaris/v1/games/${two.uuid}/artwork/poster", artwork.override?.active to artwork.poster!!.url.substringAfter(httpsPort.toString()))
        press("Clear match")
        // The first press only arms the clear; the override is still active.
        assertTrue(detail.artworkStudio.value.clearingMatch && detail.currentGame.value.artwork?.override?.active == true)
        press("Press again to clear")
        settle { !detail.artworkStudio.value.working && detail.currentGame.value.artwork?.override?.active == false }
        assertEquals(false to "/polaris/v1/games/${racer.uuid}/artwork/poster", detail.currentGame.value.artwork!!.run { override?.active to poster!!.url.substringAfter(httpsPort.toString()) })
    }

    @Test fun aControllerWalksTheArtworkStudioAndBLeavesItOnArtworkAsPlaySetupOnItsButton() {
        host.addApp(8, "Racer Turbo", 0x333399)
        // Frames come as the clock goes on, one each 16 ms and laid out as drawn, as on a device; each key is held 96 ms.
        ShadowChoreographer.setPaused(true)
        // Each frame is 16 ms of clock and a layout, as a drawn frame would be.
        fun frames(count: Int) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); layOut() }
        fun focused() = roots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }?.let { texts(it).firstOrNull() }
        fun press(vararg keys: Int) = keys.forEach {
            // Six frames hold the key 96 ms; sixty after release give the screen 960 ms to settle.
            detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)); frames(6)
            detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it)); frames(60)
        }
        // The detail gives its first focus 120 ms after it shows (awaitPlayFocus): the keys come once it has.
        frames(30)
        // A is DPAD_CENTER, B is Back. From the detail's first focus, left is "Play setup", and right of it "Artwork".
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK)
        assertEquals("Play setup", focused())
        // Right reaches Artwork, centre opens the studio, and centre again starts the search.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER)
        // The search for the title runs on the host; once it lists the matches, the focus is on Search again.
        settle { !detail.artworkStudio.value.searching && focused() == "Search" }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Racer Turbo", focused())
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The check mark marks the kind now chosen.
        assertEquals("\u2713 poster", focused())
        settle { "poster" in detail.artworkStudio.value.choicesByKind }
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // Down and centre pick a poster choice, so poster is the one selection.
        assertEquals(setOf("poster"), detail.artworkStudio.value.selections.keys)
        press(KeyEvent.KEYCODE_BACK)
        // Back leaves the studio with the focus on the button that opened it.
        assertEquals("Artwork", focused())
    }

    @Test fun logoNudgesStayInBoundsAreKeptForTheGameAndReset() {
        repeat(12) { detail.nudgeArtworkLogo(3) } // right, stops at the edge
        detail.nudgeArtworkLogo(1) // up
        repeat(9) { detail.nudgeArtworkLogo(4) } // smaller, stops at a quarter
        val logo = detail.artworkStudio.value
        // Values are rounded to two places before comparing; X stops at 1 and scale at 0.25
        // however many more nudges come.
        assertEquals(listOf(1f, 0.45f, 0.25f), listOf(logo.logoX, logo.logoY, logo.logoScale).map { Math.round(it * 100) / 100f })
        val saved = context.getSharedPreferences("nova_artwork", 0)
        assertEquals(0.25f, saved.getFloat("logo_${racer.uuid}_scale", 1f), 0.001f)
        detail.resetArtworkEditing()
        // The default here is 0, so reading 1 shows the reset stored a scale rather than removing
        // it.
        assertEquals(1f, saved.getFloat("logo_${racer.uuid}_scale", 0f), 0.001f)
    }

    @Test fun pinningTheGameMakesAShortcutThatStartsItOnThisHost() {
        val shortcuts = context.getSystemService(ShortcutManager::class.java)!!
        // The shadow must report pin support before the press, or no pin request can be made.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true)
        press("Pin to home screen")
        settle { !detail.shortcutPinRequestPending }
        val pinned = shortcuts.pinnedShortcuts.single().intent!!
        assertEquals(ShortcutTrampoline::class.java.name to "Racer", pinned.component!!.className to pinned.getStringExtra("AppName"))
        // AppId is carried as the string "7", beside the app's uuid.
        assertEquals("7" to racer.uuid, pinned.getStringExtra("AppId") to pinned.getStringExtra("AppUUID"))
        assertEquals(GameShortcutPinState.PINNED, detail.shortcutPinState)
        settle { "Pinned to home screen" in texts() }
        assertTrue(texts().toString(), "Pinned to home screen" in texts())
    }

    @Test fun resettingTheGameProfileFromTheDetailTakesASecondPress() {
        val prefs = context.getSharedPreferences("nova_prefs", 0)
        prefs.edit().putString("resolution_override_${racer.uuid}", "2560x1440").commit()
        press("Reset game profile")
        // The first press only asks; the override is still there.
        assertEquals("2560x1440", prefs.getString("resolution_override_${racer.uuid}", null))
        settle { "Stay" in texts() }
        // Robolectric's uptime clock moves only as settle() idles the looper, 20 ms a step, so
        // this waits GUARD_MS plus 100 ms of that clock.
        val guard = SystemClock.uptimeMillis() + NovaSplitConfirmState.GUARD_MS + 100 // the action half takes no press before this
        settle { SystemClock.uptimeMillis() > guard }
        press("Reset")
        assertNull(prefs.getString("resolution_override_${racer.uuid}", null))
    }

    @Test fun networkRulesOpenForThisHost() {
        press("Network rules")
        val started = shadowOf(detail).nextStartedActivity
        // The rules screen is opened with this host's uuid.
        assertEquals(NovaNetworkRulesActivity::class.java.name to host.uuid, started.component!!.className to started.getStringExtra("nova.networkRules.hostUuid"))
    }

    @Test fun playRunsThePreflightAndStartsTheStreamOnce() {
        detail.launchGame()
        // Two calls must start only one stream, checked below by no second started activity.
        detail.launchGame() // supersedes the first preflight, whose result is dropped
        settle { !detail.optimizationState.value.preflightInFlight && !detail.pendingLaunch.value }
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(Game::class.java.name, started.component!!.className)
        assertEquals(7 to "Racer", started.getIntExtra("AppId", 0) to started.getStringExtra("AppName"))
        // The launch intent carries the preflight's result as JSON with a resolved_profile entry.
        assertTrue(JSONObject(started.getStringExtra("LaunchOptimization")!!).has("resolved_profile"))
        assertNull(shadowOf(detail).nextStartedActivity)
        // The stream starts from that intent at the host.
        val game = NovaServices.stream(started).get()
        // The host's session names app 7.
        assertEquals("7", host.session()[0])
        // The host's session streams at the bitrate the launch resolved.
        assertEquals(game.configuredStreamBitrateKbps, game.novaApiClient!!.getSessionStatus()!!.liveTuning!!.requestedBitrateKbps)
        game.stopConnection()
    }

    @Test fun choosingAHostSpaceSwitchesTheHostAndReopensThereInPlaySetupAndDesktopSwitchesBack() {
        // Choosing Couch switches the host's space and finishes this screen.
        press("Couch")
        settle { detail.isFinishing }
        val reopened = shadowOf(detail).nextStartedActivity
        val game = PolarisGameJson.decode(reopened.getStringExtra("nova.detail.game")!!)
        // Host, the reopened game and the play setup flag all agree on the switch.
        assertEquals(listOf("couch", "couch", true), listOf(host.selectedSpace(), game?.space?.id, reopened.getBooleanExtra("nova.detail.playSetup", false)))
        controller.pause().stop().destroy()
        // The reopened intent is run as the new screen so Desktop can be pressed there.
        controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, reopened).setup()
        detail = controller.get()
        press("Desktop")
        settle { detail.isFinishing }
        val back = PolarisGameJson.decode(shadowOf(detail).nextStartedActivity.getStringExtra("nova.detail.game")!!)
        // Desktop switches the host back, and the reopened game has no space.
        assertEquals("desktop" to null, host.selectedSpace() to back?.space)
    }

    @Test fun aRunningGameIsResumedByItsOwnerOrWatchedFromAnotherClientByHandingItToTheLibrary() {
        // One run per owner: this client's own certificate shows Resume, the host's certificate as
        // another client shows Watch.
        for ((owner, label) in listOf(AndroidCryptoProvider(context).clientCertificate to "Resume", host.certificate() to "Watch")) {
            host.startSession(7, owner)
            controller.pause().stop().destroy()
            // Rebuilt after each session starts, so the screen reads the running session on open.
            controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, detail.intent).setup()
            detail = controller.get()
            press(label)
            settle { detail.isFinishing }
            val result = shadowOf(detail).resultIntent
            // Both labels hand the same result to the library: a resume of Racer.
            assertEquals("resume" to "Racer", result.getStringExtra("nova.detail.result.session") to
                PolarisGameJson.decode(result.getStringExtra("nova.detail.result.space")!!)?.title)
        }
    }

    @Test fun artworkStudioCancelLeavesTheGameAsItIsAndPicksHeroAndIconArt() {
        val two = host.addApp(8, "Racer Two", 0x333399)
        // Opens the studio, matches the other app and picks one choice for each kind given.
        fun pick(vararg kinds: String) {
            press("Artwork")
            press("Search")
            press("Racer Two")
            for (kind in kinds) {
                press(kind)
                settle { detail.artworkStudio.value.loadingKinds.isEmpty() && kind in detail.artworkStudio.value.choicesByKind }
                press { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-artwork-choice" }
            }
        }
        pick("hero")
        press("Reset picks")
        // Reset picks empties the selections but keeps the studio open.
        assertEquals(emptyMap<String, Any>(), detail.artworkStudio.value.selections)
        press("Cancel")
        settle { "Apply" !in texts() }
        // Cancel leaves no candidate and no active override on the game.
        assertEquals(null to false, detail.artworkStudio.value.selectedCandidate to detail.currentGame.value.artwork?.override?.active)
        pick("hero", "icon")
        press("Apply")
        settle { !detail.artworkStudio.value.working && detail.currentGame.value.artwork?.override?.active == true }
        val artwork = detail.currentGame.value.artwork!!
        // Hero and icon both point at the matched app's artwork paths.
        assertEquals(listOf("/polaris/v1/games/${two.uuid}/artwork/hero", "/polaris/v1/games/${two.uuid}/artwork/icon"),
            listOf(artwork.hero!!.url, artwork.icon!!.url).map { it.substringAfter(httpsPort.toString()) })
    }

    @Test fun libraryArtworkUpdateCoversEveryGameAndRetriesOnlyTheGivenOnes() {
        val two = host.addApp(8, "Racer Two", 0x333399)
        // With no list, the update covers both apps on the host.
        detail.updateLibraryArtwork()
        settle { detail.artworkUpdateSummary.value != null }
        assertEquals(NovaArtworkLibraryUpdater.Progress(2, 2, 2, 0, 0, 0), detail.artworkUpdateSummary.value!!.progress)
        // Given only the second app's uuid, the run covers that game alone.
        detail.updateLibraryArtwork(listOf(two.uuid))
        settle { detail.artworkUpdateSummary.value != null }
        assertEquals(NovaArtworkLibraryUpdater.Progress(1, 1, 0, 1, 0, 0), detail.artworkUpdateSummary.value!!.progress)
    }

    @Test fun steamAlreadyOpenOnTheHostAsksFirstAndTheChoiceStartsTheStream() {
        host.setSteamOnDesktop(true)
        detail.launchGame()
        settle { "Mirror the desktop" in texts() }
        // Nothing starts until the user chooses.
        assertNull(shadowOf(detail).nextStartedActivity)
        // Children are tried first, so the deepest matching node is clicked; true only if its
        // action reports it ran.
        fun press(node: SemanticsNode): Boolean = node.children.any { press(it) } ||
            (texts(node).firstOrNull() == "Mirror the desktop" && node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() == true)
        fun roots(view: View): List<ViewRootForTest> = if (view is ViewRootForTest) listOf(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()
        assertTrue(roots(detail.window.decorView).any { press(it.semanticsOwner.unmergedRootSemanticsNode) })
        settle { detail.steamDecision.value == null }
        val started = shadowOf(detail).nextStartedActivity
        // ForcePrivateAfterSteamClose defaults to true here, so false shows the intent set it.
        assertEquals(true to false, started.getBooleanExtra("MirrorDesktop", false) to started.getBooleanExtra("ForcePrivateAfterSteamClose", true))
    }

    @Test fun aChangedProfileChecksTheLaunchAgain() {
        val generation = detail.preflightRequestFence.generation
        // Notifying profile listeners makes the screen request its preflight again.
        ProfilesManager.getInstance().notifyListeners()
        settle { !detail.optimizationState.value.preflightInFlight }
        // Exactly one new preflight: the generation moved by one.
        assertEquals(generation + 1, detail.preflightRequestFence.generation)
    }

    @Test fun aGameOfASpaceTheHostNoLongerHasSelectedWaitsForIt() {
        controller.pause().stop().destroy()
        // The game claims the couch space while the host is left on its own selection.
        val game = PolarisGameJson.decode(detail.intent.getStringExtra("nova.detail.game")!!)!!.copy(space = PolarisGame.SpaceContext("couch", "Couch", "desktop"))
        controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java,
            Intent(detail.intent).putExtra("nova.detail.game", PolarisGameJson.encode(game))).setup()
        detail = controller.get()
        val changed = context.getString(R.string.nova_space_status_changed)
        settle { changed in texts() }
        // Both the changed notice and the checking text are shown.
        assertTrue(texts().toString(), changed in texts() && context.getString(R.string.nova_space_checking) in texts())
    }

    @Test fun checkAgainInASpacesLayoutReadsTheHostsSpaceAgain() {
        val client = PolarisApiClient(context, "127.0.0.1", httpsPort, host.certificate().encoded)
        // The host is switched to couch before the screen opens with couch's game.
        client.selectSpace("couch")
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java,
            Intent(detail.intent).putExtra("nova.detail.game", PolarisGameJson.encode(client.getGames("couch").single()))).setup()
        detail = controller.get()
        // Open, on screen and enabled.
        fun opens() = roots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .any { it.config.getOrNull(SemanticsActions.OnClick) != null && texts(it).firstOrNull() == "Open" && SemanticsProperties.Disabled !in it.config }
        settle { opens() && !detail.optimizationState.value.preflightInFlight }
        // Unchanged, the Space still opens after the check; switched on the host, the check holds it with a notice.
        press("Check again")
        // Waits for the check to end with Open enabled again.
        settle { !detail.pyroWaveChecking.value && opens() }
        assertTrue(texts().toString(), opens())
        client.selectSpace("desktop")
        press("Check again")
        val changed = context.getString(R.string.nova_space_status_changed)
        settle { changed in texts() }
        // After the host switched back to desktop, the check shows the notice and Open no longer
        // counts as open.
        assertTrue(texts().toString(), changed in texts() && !opens())
    }

    @Test fun aHostReachedThroughTailscaleIsNamedWithItsPath() {
        // The host reports its Tailscale path before the screen opens again, so the new screen
        // reads it.
        host.setTailscalePath("derp")
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, detail.intent).setup()
        detail = controller.get()
        // The path is shown in the host's name line.
        settle { "Tailscale · relayed" in texts() }
        assertTrue(texts().toString(), "Tailscale · relayed" in texts())
    }
}

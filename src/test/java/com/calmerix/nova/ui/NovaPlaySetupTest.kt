package com.calmerix.nova.ui

import android.content.Context
import android.content.Intent
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Build
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.NovaServices
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodecList
import java.time.Duration

/** Play Setup as the game detail screen opens it, against the host stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovaPlaySetupTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val racer = host.addApp(7, "Racer", 0x993333)
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var detail: NovaGameDetailActivity

    @Before fun open() {
        restartComposeDispatcher()
        // The library's view model factory keeps the first test's application, and the detail's settings would read its preferences.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        host.start()
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(context))
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        val game = PolarisApiClient(context, "127.0.0.1", httpsPort, http.pm.pairedCert).getGames("racer").single()
        val intent = Intent(context, NovaGameDetailActivity::class.java)
            .putExtra("nova.detail.game", PolarisGameJson.encode(game)).putExtra("nova.detail.host", "127.0.0.1")
            .putExtra("nova.detail.httpPort", httpPort).putExtra("nova.detail.httpsPort", httpsPort)
            .putExtra("nova.detail.serverCert", host.certificate().encoded).putExtra("nova.detail.uniqueId", "client1")
            .putExtra("nova.detail.serverName", "Den PC").putExtra("nova.detail.serverUuid", host.uuid)
        detail = Robolectric.buildActivity(NovaGameDetailActivity::class.java, intent).setup().get()
        settle { !detail.optimizationState.value.preflightInFlight }
    }

    @After fun stop() = host.stop()

    /**
     * Robolectric empties the main looper between tests: a dispatch of Compose's shared UI dispatcher that it dropped
     * leaves the dispatcher waiting for it, and this test's screen would never recompose. Its dispatch starts afresh.
     */
    private fun restartComposeDispatcher() {
        val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]
            as androidx.compose.ui.platform.AndroidUiDispatcher
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }.setBoolean(dispatcher, false)
        dispatcher.dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable {})
    }

    /** Runs the main looper for 1.5 s, or until [done] holds (20 s at most, as a loaded machine may need). */
    private fun settle(done: (() -> Boolean)? = null) {
        val deadline = System.currentTimeMillis() + if (done == null) 1_500 else 20_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        } while (done?.invoke() != true && System.currentTimeMillis() < deadline)
    }

    private fun roots(view: View = detail.window.decorView): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")) + node.children.flatMap { texts(it) }

    private fun texts() = roots().flatMap { texts(it) }

    private fun layOut(view: View) {
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** Clicks the innermost clickable whose texts include [text], the one drawn last (on top) as a tap would. */
    private fun click(text: String) {
        fun find(node: SemanticsNode): SemanticsNode? = node.children.asReversed().firstNotNullOfOrNull { find(it) }
            ?: node.takeIf { SemanticsActions.OnClick in node.config && text in texts(node) }
        settle { roots().any { find(it) != null } }
        val node = roots().firstNotNullOfOrNull { find(it) } ?: error("no \"$text\" in ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test fun gameOverridesAreSavedShownWithTheirSourceAndReset() {
        click("Play setup")
        settle { texts().containsAll(listOf("Video codec: Automatic", "From this device's settings")) }
        assertTrue(texts().containsAll(listOf("Video codec: Automatic", "From this device's settings")))
        click("Video codec: Automatic")
        click("HEVC")
        val prefs = detail.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE)
        val codecKey = "video_codec_override_${host.uuid.length}:${host.uuid}:uuid:${racer.uuid}"
        assertEquals("forceh265", prefs.getString(codecKey, null))
        click("Resolution: 1920x1080")
        click("2560x1440")
        assertEquals("2560x1440", prefs.getString("resolution_override_${racer.uuid}", null))
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Video codec: HEVC", "Resolution: 2560x1440", "Set for this game")))
        assertTrue(shown.toString(), shown.containsAll(listOf("Host plan: 2560×1440 · 60 fps · HEVC", "Plan from: game")))
        val nodes = roots().flatMap { all(it) }
        assertEquals(2, nodes.count { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-play-setup-set-here" })
        // Accessibility services step a row as the D-pad does: Increase takes the next higher resolution.
        val increase = nodes.first { SemanticsActions.CustomActions in it.config && "Resolution: 2560x1440" in texts(it) }.config[SemanticsActions.CustomActions][0]
        assertEquals("Increase", increase.label)
        increase.action()
        settle()
        assertEquals("3840x2160", prefs.getString("resolution_override_${racer.uuid}", null))
        // Encoder and face buttons step in place (past "as every game" to the first choice, then the next).
        click("Encoder: Host default")
        click("Where it runs: Host default")
        click("Headless stream")
        click("Face buttons: Host default")
        click("Face buttons: Match the labels")
        assertEquals(listOf("auto", "headless_stream", "positions"), listOf("encoder", "launch_mode", "face_buttons").map { prefs.getString("${it}_override_${racer.uuid}", null) })
        assertTrue(texts().containsAll(listOf("Where it runs: Headless stream", "Face buttons: Match the positions")))

        detail.currentGame.value = detail.currentGame.value.copy(launchMode = com.calmerix.nova.shared.polaris.model.PolarisGame
            .LaunchModeContract(allowedModes = listOf("host_virtual_display")))
        click("Edit every game")
        click("Frame rate: 60 FPS")
        click("30 FPS")
        assertEquals("30", PreferenceManager.getDefaultSharedPreferences(detail).getString("list_fps", null))
        // The edit checks the launch again, so the line under the title shows the new rate at once.
        settle { texts().any { it.endsWith("3840\u00d72160 \u00b7 30 FPS \u00b7 20 MBPS") } }
        assertTrue(texts().toString(), texts().any { it.endsWith("3840\u00d72160 \u00b7 30 FPS \u00b7 20 MBPS") })
        // The host's rows: a press steps the screen this device adds on the host to the game's first mode.
        click("Screen to add on the host: Off")
        assertEquals("host_virtual_display", detail.getSharedPreferences("nova_polaris_sync_${host.uuid}", 0).getString("virtual_display_mode", null))
        assertTrue(texts().contains("Screen to add on the host: host_virtual_display"))

        click("Edit this game")
        click("Reset game profile")
        assertEquals(null to null, prefs.getString(codecKey, null) to prefs.getString("resolution_override_${racer.uuid}", null))
        assertTrue(texts().containsAll(listOf("Video codec: Automatic", "Game profile reset", "Plan from: host")))
    }

    @Test fun afterAResetTheLineUnderTheTitleShowsTheValuesInForce() {
        click("Play setup")
        click("Resolution: 1920x1080")
        click("2560x1440")
        click("Frame rate: 60") // steps in place to 120
        // Opened again, the detail screen's line under the game's title shows the game's choices.
        detail = Robolectric.buildActivity(NovaGameDetailActivity::class.java, detail.intent).setup().get()
        settle { texts().contains("2560×1440 · 120 FPS · 20 MBPS") }
        click("Play setup")
        click("Reset game profile")
        settle { texts().contains("1920×1080 · 60 FPS · 20 MBPS") }
        assertTrue(texts().toString(), texts().contains("1920×1080 · 60 FPS · 20 MBPS"))
    }

    @Test fun aGamesResolutionAndFrameRateAreWhatItsLaunchAsksForAndStreamsAt() {
        click("Play setup")
        click("Resolution: 1920x1080")
        click("1280x720")
        click("Frame rate: 60") // steps in place to 120
        settle { texts().contains("1280\u00d7720 \u00b7 120 FPS \u00b7 20 MBPS") }
        assertTrue(texts().toString(), texts().contains("1280\u00d7720 \u00b7 120 FPS \u00b7 20 MBPS"))
        detail.launchGame()
        settle { !detail.pendingLaunch.value }
        val stream = NovaServices.stream(shadowOf(detail).nextStartedActivity).get()
        assertEquals("1280x720x120", host.session()[1])
        stream.stopConnection()
    }

    @Test fun everyGamesHostProfileRowOpensThisDevicesProfileChoices() {
        click("Play setup")
        click("Edit every game")
        click("Host profile: Not set")
        // The page lists the choices (none kept, then this device's profiles), the one kept marked.
        assertTrue(texts().toString(), texts().contains("\u2713 Not set"))
    }

    @Test fun anEveryGamePageOpenedAgainMarksTheValuePickedAndFocusesIt() {
        click("Play setup")
        click("Edit every game")
        for ((row, pick) in listOf("Frame rate" to "30 FPS", "Frame rate" to "120 FPS", "Resolution" to "720p")) {
            click(texts().first { it.startsWith("$row: ") })
            click(pick)
            click("$row: $pick")
            val focused = roots().flatMap { all(it) }.filter { it.config.getOrNull(SemanticsProperties.Focused) == true }
            assertTrue(texts().toString(), "\u2713 $pick" in texts() && focused.any { "\u2713 $pick" in texts(it) })
            click("\u2713 $pick")
        }
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land-xhdpi")
    fun everyGamesPresetAndAutomaticBitrateRowsEditAsTheSettingsScreenDoes() {
        click("Play setup")
        click("Edit every game")
        settle { "Quality preset: Recommended" in texts() }
        // One tap turns Automatic bitrate off, another on again; while on, a resolution picked takes that size's bitrate.
        for (next in listOf("Off", "On")) {
            click(texts().first { it.startsWith("Automatic bitrate: ") })
            settle { "Automatic bitrate: $next" in texts() }
        }
        click("Resolution: 1080p")
        click("720p")
        settle { "Bitrate (kbps): 8888" in texts() }
        // A preset that the settings screen shows disabled is listed but can't be picked; Max writes its values.
        click("Quality preset: Custom")
        assertTrue(roots().flatMap { all(it) }.single { "4K" in texts(it) && SemanticsActions.OnClick in it.config }.config.contains(SemanticsProperties.Disabled))
        click("Max")
        settle { "Quality preset: Max" in texts() }
        assertTrue(texts().toString(), texts().containsAll(listOf("Resolution: 1440p", "Frame rate: 60 FPS", "Bitrate (kbps): 35555")))
        assertEquals("max", PreferenceManager.getDefaultSharedPreferences(detail).getString("nova_picture_tier", null))
        click("Quality preset: Max")
        assertTrue(texts().toString(), "\u2713 Max" in texts())
        click("\u2713 Max")
        detail.launchGame()
        settle { !detail.pendingLaunch.value }
        val stream = NovaServices.stream(shadowOf(detail).nextStartedActivity)
        assertEquals("2560x1440x60" to 35555, host.session()[1] to stream.get().configuredStreamBitrateKbps)
        stream.pause().stop().destroy()
        // The process keeps the tiers read off this display; the next test's display is another, and its launch reads them afresh.
        com.calmerix.nova.preferences.NovaTierRuntime::class.java.getDeclaredField("current").apply { isAccessible = true }
            .set(com.calmerix.nova.preferences.NovaTierRuntime, null)
    }

    @Test fun aControllerOpensPlaySetupOnItsFirstRowComesBackToTheRowLeftAndSwitchesScopeOnItsRow() {
        // Frames come as the clock goes on, one each 16 ms and laid out as drawn, as on a device; each key is held 96 ms.
        ShadowChoreographer.setPaused(true)
        fun frames(count: Int) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); layOut(detail.window.decorView) }
        fun focused() = roots().flatMap { all(it) }.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }?.let { texts(it).firstOrNull() }
        fun press(vararg keys: Int) = keys.forEach {
            detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)); frames(6)
            detail.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it)); frames(60)
        }
        // The detail gives its first focus 120 ms after it shows (awaitPlayFocus): the keys come once it has.
        frames(30)
        // A is DPAD_CENTER, B is Back. From the detail's first focus, left is "Play setup".
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("Resolution: 1920x1080", focused())
        // A pick, then B, on the row's page come back to the row.
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("Resolution: 3840x2160", focused())
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK)
        assertEquals("Resolution: 3840x2160", focused())
        // Down past This game's rows to the switch row: A switches the scope and the focus stays on the row.
        repeat(6) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals("Edit every game", focused())
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("Edit this game", focused())
    }

    @Test fun aSteamLaunchModeChoiceIsKeptForTheGameThenTheLaunchIsCheckedAgain() {
        detail.currentGame.value = detail.currentGame.value.copy(steamLaunch = com.calmerix.nova.shared.polaris.model.PolarisGame
            .SteamLaunchContract(available = true, allowedModes = listOf("big_picture", "direct")))
        val before = detail.preflightRequestFence.generation
        click("Play setup")
        click("Steam launch: direct") // steps in place: past "as every game" to the first allowed mode
        settle { !detail.optimizationState.value.preflightInFlight }
        assertEquals("big_picture", detail.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE).getString("steam_launch_mode_override_${racer.uuid}", null))
        assertEquals("big_picture", detail.currentGame.value.steamLaunch?.mode)
        // The choice supersedes the running check, and the kept mode starts a new one.
        assertEquals(before + 2, detail.preflightRequestFence.generation)
        assertTrue(texts().contains("Steam launch: big_picture"))
    }

    @Test fun autoHdrAsksForHevcWhenTheDecoderAndTheHostBothOfferIt() {
        val hdr10 = CodecProfileLevel().apply { profile = CodecProfileLevel.HEVCProfileMain10HDR10; level = CodecProfileLevel.HEVCMainTierLevel51 }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.standin.hevc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 3840, 2160))
                .setProfileLevels(arrayOf(hdr10)).setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build(),
        ).build())
        PreferenceManager.getDefaultSharedPreferences(detail).edit().putBoolean("checkbox_enable_hdr", true).commit()
        // The launch asks the host for the codec (the preflight before it sends the game's own choice).
        fun askedCodec(): String {
            detail.launchGame()
            settle { !detail.pendingLaunch.value }
            return org.json.JSONObject(shadowOf(detail).nextStartedActivity.getStringExtra("LaunchOptimization")!!)
                .getJSONObject("resolved_profile").getString("codec")
        }
        assertEquals("", askedCodec()) // no GL renderer cached for this build: the decoders are not probed
        detail.getSharedPreferences("GlPreferences", Context.MODE_PRIVATE).edit()
            .putString("Renderer", "Stand-in GPU").putString("Fingerprint", Build.FINGERPRINT).commit()
        // The decoder has Main10 HDR10 and the host's server info offers HEVC Main10 (0x100) and HDR10 (0x200).
        assertEquals("hevc", askedCodec())
    }
}

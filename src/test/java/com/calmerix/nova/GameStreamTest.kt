package com.calmerix.nova

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.service.quicksettings.Tile
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.PerfOverlaySample
import com.calmerix.nova.binding.video.sourcetime.SourceTimeReason
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.view.Display
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaTierRuntime
import com.calmerix.nova.ui.panel.NovaStatePage
import com.calmerix.nova.ui.panel.NovaSurfaces
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDisplayManager

/** The stream as an intent starts it, against the host stand-in and the streaming-core stand-in. */
@RunWith(RobolectricTestRunner::class)
class GameStreamTest {
    /**
     * A new test instance per test means each test gets fresh ports that were not handed out
     * earlier in the run.
     */
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The app is added before start, so the host lists it from the first request.
     */
    @Before fun start() {
        host.addApp(7, "Racer", 0x993333)
        host.start()
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(context))
        // The host is given PIN 1234 before the client pairs, and pair then sends the same PIN.
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        // The tier runtime is prepared here, before any test body runs, so in
        // launchGateRefusesTiersReadBeforeTheDisplayChanged its reading of the display comes
        // before the display change.
        runBlocking { NovaTierRuntime.prepareInternal(context, true, null) }
    }

    @After fun stop() {
        // Game.instance can outlive a test; a Game that is not yet destroyed is stopped before the
        // host goes down.
        Game.instance?.let { if (!it.isDestroyed) it.stopConnection() }
        host.stop()
    }

    private fun stream(appId: Int = 7, action: String? = null, fps: Int? = null): ActivityController<Game> {
        // fps is put only when given, so most tests launch at the rate the settings resolve;
        // action stays null unless a test needs one.
        val intent = Intent(context, Game::class.java).setAction(action).apply { if (fps != null) putExtra("Fps", fps) }
            .putExtra("Host", "127.0.0.1").putExtra("Port", httpPort).putExtra("HttpsPort", httpsPort)
            .putExtra("UniqueId", "client1").putExtra("ServerCert", host.certificate().encoded)
            .putExtra("AppId", appId).putExtra("AppName", "Racer").putExtra("PcName", "Den PC")
        val controller = Robolectric.buildActivity(Game::class.java, intent).setup()
        val game = controller.get()
        val holder = game.streamContainer!!.surfaceView.holder
        // Robolectric's fake holder calls no callbacks on its own, so surfaceCreated is called by
        // hand to let the stream start.
        shadowOf(game.streamContainer!!.surfaceView).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(holder) }
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass sleeps 20 ms for the connection threads and then runs the main looper's
        // pending work, so callbacks posted by those threads are seen. The loop returns silently
        // after ten seconds.
        while (!game.connected && !game.displayedFailureDialog && !game.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return controller
    }

    @Test fun intentStartsTheStreamAtTheHost() {
        val game = stream().get()
        assertTrue(Game.isStreamActive)
        // The host records the launched app id and the mode as width x height x fps, which must
        // match the resolved preferences.
        assertEquals("7", host.session()[0])
        assertEquals("${game.prefConfig.width}x${game.prefConfig.height}x${game.prefConfig.fps}", host.session()[1])
        assertTrue(game.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // The stream's notification, id 9001, carries a single Close action.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(9001)
        assertEquals("Close", notification.actions.single().title)
        // A key press reaches the core as the host's virtual key.
        StreamCoreStandIn.takeSent()
        game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        assertEquals(listOf("key [65, 3, 0, 0]"), StreamCoreStandIn.takeSent())
    }

    @Test fun disconnectFromTheNotificationEndsTheStream() {
        val controller = stream()
        // The notification's disconnect arrives as a new intent to the running Game: the stream
        // and the core stop, the activity finishes and the notification is removed.
        controller.newIntent(Intent(context, Game::class.java).setAction(Game.DISCONNECT_ACTION))
        assertFalse(Game.isStreamActive)
        assertFalse(StreamCoreStandIn.isRunning())
        assertTrue(controller.get().isFinishing)
        assertEquals(null, shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(9001))
    }

    @Test fun hostRefusalShowsTheLaunchIssuePageThatRetries() {
        // The host is already running app 8, so the launch of app 7 is refused with error 400, and
        // the Problem page shows that code.
        host.addApp(8, "Other", 0x333399)
        host.startSession(8, host.certificate())
        val game = stream().get()
        assertFalse(game.connected)
        val page = NovaSurfaces.of(game).panel.top!!.page as NovaStatePage.Problem
        assertTrue(page.body.contains("error 400"))
        // The page's primary action closes the panel, finishes Game and starts a new launch
        // flagged ReconnectRequested.
        page.primary.run()
        assertEquals(null, NovaSurfaces.of(game).panel.top)
        assertTrue(game.isFinishing)
        assertTrue(shadowOf(game).nextStartedActivity.getBooleanExtra("ReconnectRequested", false))
    }

    @Test fun launchTheHostCannotResolveIsRefused() {
        // App 99 is not on the host, so the launch is turned away before any connection is
        // attempted, and a toast names the reason.
        val game = stream(appId = 99).get()
        assertTrue(game.isFinishing)
        assertFalse(game.attemptedConnection && game.conn != null)
        assertEquals(game.getString(R.string.nova_launch_host_unreachable), ShadowToast.getTextOfLatestToast())
    }

    @Test fun launchGateRefusesTiersReadBeforeTheDisplayChanged() {
        // The default display is changed after setUp read the tiers, so the launch gate refuses
        // the launch, no connection object is made and a toast gives the reason.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w640dp-h360dp")
        val game = stream().get()
        assertTrue(game.isFinishing)
        assertEquals(null, game.conn)
        assertEquals(game.getString(R.string.nova_launch_profile_not_settled), ShadowToast.getTextOfLatestToast())
    }

    @Test fun terminationByTheHostShowsItsCode() {
        val game = stream().get()
        // The core ends the stream with code -1, and the dialog's message ends with the error code
        // prefix and that code.
        StreamCoreStandIn.terminate(-1)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Game.isStreamActive)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().endsWith(game.getString(com.calmerix.nova.pre.R.string.error_code_prefix) + " -1"))
        // The neutral button retries, so Game is started again with ReconnectRequested.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(game).nextStartedActivity.getBooleanExtra("ReconnectRequested", false))
    }

    @Test fun anEndForWantOfVideoShowsTheVideoPortHint() {
        stream().get()
        StreamCoreStandIn.terminate(-100)
        shadowOf(Looper.getMainLooper()).idle()
        // Termination code -100 gets a message that ends with the UDP 47998 port hint.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString().endsWith("UDP 47998"))
    }

    @Test fun aFailingStageShowsItsPortHintsAndRetries() {
        // The host's RTSP URL points at a fresh port nothing listens on, so the RTSP stage fails
        // with error 10061 and the page lists TCP 48010 for it.
        host.rtspUrl = "rtsp://127.0.0.1:" + freePort()
        val game = stream().get()
        val page = NovaSurfaces.of(game).panel.top!!.page as NovaStatePage.Problem
        assertTrue(page.body.contains("RTSP handshake (error 10061)") && page.body.contains("TCP 48010"))
        page.primary.run()
        assertTrue(shadowOf(game).nextStartedActivity.getBooleanExtra("ReconnectRequested", false))
    }

    @Test fun aLostSurfaceEndsTheStream() {
        // The shared recap store is cleared first, so the recap checked below is this stream's.
        val store = com.calmerix.nova.diagnostics.NovaStreamRecapStore.process.apply { current = null }
        val game = stream().get()
        val view = game.streamContainer!!.surfaceView
        // Losing the surface stops the core and finishes Game, and the recap records the end as
        // SURFACE_LOST for the host address.
        shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceDestroyed(view.holder) }
        assertFalse(StreamCoreStandIn.isRunning())
        assertTrue(game.isFinishing)
        assertEquals(com.calmerix.nova.diagnostics.NovaStreamRecap.End.SURFACE_LOST, store.forHost("127.0.0.1")!!.end)
    }

    @Test fun theBackKeyLeavesTheStream() {
        val game = stream().get()
        // Both the down and the up of the back key are sent.
        game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(Game.isStreamActive)
        assertTrue(game.isFinishing)
    }

    @Test fun touchAndAMouseOnTheStreamMoveAndClickTheHostsMouse() {
        val game = stream().get()
        StreamCoreStandIn.takeSent()
        // Every event is at y 100, so moves carry a y delta of 0. The actions are MotionEvent
        // codes: 0 down, 1 up, 2 move, 7 hover move, 11 button press and 12 button release.
        fun event(action: Int, x: Float, source: Int) = MotionEvent.obtain(0, 0, action, x, 100f, 0).apply { this.source = source }
        val touch = InputDevice.SOURCE_TOUCHSCREEN
        // Through the window: the panel over the stream takes no touch while it shows no page.
        for ((action, x) in listOf(0 to 100f, 2 to 120f, 1 to 120f, 0 to 120f, 1 to 120f)) game.dispatchTouchEvent(event(action, x, touch))
        val mouse = InputDevice.SOURCE_MOUSE
        for ((action, x) in listOf(7 to 100f, 7 to 105f, 11 to 105f, 12 to 105f)) game.dispatchGenericMotionEvent(event(action, x, mouse))
        // Traced: the touch drag from x 100 to 120 gives mouseMove [20, 0], and the touch sequence
        // adds one press and release pair. The mouse hover from 100 to 105 gives mouseMove [5, 0],
        // and its button press and release give the second pair.
        assertEquals(listOf("mouseMove [20, 0]", "mouseButton [7, 1]", "mouseButton [8, 1]", "mouseMove [5, 0]", "mouseButton [7, 1]", "mouseButton [8, 1]"), StreamCoreStandIn.takeSent())
    }

    @Test fun hostCursorAndMediaSamplesFollowTheStream() {
        val client = stream().get().novaApiClient!!
        val deadline = System.currentTimeMillis() + 5_000
        // The host learns the cursor state from the stream asynchronously, so it is polled for up
        // to five seconds.
        while (host.cursorVisible() == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(true, host.cursorVisible())
        val status = client.getSessionStatus()!!
        // The sample carries the session generation the host reported, and the host's stored
        // telemetry then reads frames_lost 3.
        val sample = PerfOverlaySample(1, status.sessionGeneration, "h264", 1, false, 1280, 720, 60.0, 59.5, 600, 600, 3, 0.5, 12, 2, 4.0, null)
        var coherent = false
        // The callback's third value reports whether the host found the sample coherent, and it
        // must be true.
        assertTrue(client.sendLiveMediaTelemetry(sample, status.appSessionId, status.sessionGeneration, 60.0, 60.0, 20000, "desktop", false) { _, _, c -> coherent = c })
        assertTrue(coherent)
        assertEquals(3, host.telemetry().getInt("frames_lost"))
        // A sample of an older session generation is refused.
        assertFalse(client.sendLiveMediaTelemetry(sample, status.appSessionId, status.sessionGeneration + 1, 60.0, 60.0, 20000, "desktop", false) { _, _, _ -> })
    }

    @Test fun theStartedStreamTellsTheHostTheSettingsItRunsWith() {
        // The launch resolved 120 fps (as a game's Play setup pick does) where this device's settings say 60; on this
        // metered network a metered bitrate never set (its row shows 0) means the bitrate set.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("seekbar_bitrate_kbps", 35555).commit()
        // The applied settings the stream reports must agree with the mode the host launched
        // (session()[1]) and with the 35555 kbps stored under seekbar_bitrate_kbps.
        val game = stream(fps = 120).get()
        waitFor { host.clientSettingsSnapshot() != null }
        val applied = host.clientSettingsSnapshot()!!.getJSONObject("applied_stream_settings")
        assertEquals(host.session()[1], listOf("width", "height", "fps").joinToString("x") { applied.getInt(it).toString() })
        assertEquals(35555 to 35555, game.configuredStreamBitrateKbps to applied.getInt("bitrate_kbps"))
    }

    @Test fun theStreamsMediaSamplesReachTheHostsDoctorAndTheRecap() {
        val game = stream().get()
        // Waits until the host holds telemetry and the stream's recap has accepted a sample; the
        // telemetry's app_session_id must be the session the stream last saw.
        waitFor { host.telemetry() != null && game.streamRecap.accepted > 0 }
        assertEquals(game.lastPolarisSessionStatus!!.appSessionId, host.telemetry()!!.getString("app_session_id"))
        assertTrue(game.streamRecap.accepted > 0)
    }

    @Test fun theStreamsRecapIsPublishedForItsHostWhenItEnds() {
        // The store is cleared first, so only this stream's recap is found for 127.0.0.1.
        val store = com.calmerix.nova.diagnostics.NovaStreamRecapStore.process.apply { current = null }
        val game = stream().get()
        // More than one accepted sample is awaited before the core ends the stream with -1, so the
        // recap's count is compared on real samples.
        waitFor { game.streamRecap.accepted > 1 }
        StreamCoreStandIn.terminate(-1)
        shadowOf(Looper.getMainLooper()).idle()
        val recap = store.forHost("127.0.0.1")!!
        // The published recap records the error end with code -1 and the same accepted count as
        // the live recap.
        assertEquals(com.calmerix.nova.diagnostics.NovaStreamRecap.End.ERROR to -1, recap.end to recap.errorCode)
        assertEquals(game.streamRecap.accepted, recap.acceptedSamples)
        // The report takes the recap whole: its figures agree with each other.
        assertEquals("error", com.calmerix.nova.diagnostics.NovaStreamRecapReport.toJson(recap).getJSONObject("end").getString("reason"))
    }

    @Test fun floatingButtonOpensTheCommandCenterOnTapOnly() {
        val game = stream().get()
        val button = game.floatingMenuButton!!
        // Each event is placed at its x so the button sees the movement: 10 to 40 is a drag, and
        // 10 to 12 is a tap.
        fun touch(action: Int, x: Float) = button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0).apply { setLocation(x, 10f) })
        touch(MotionEvent.ACTION_DOWN, 10f); touch(MotionEvent.ACTION_MOVE, 40f); touch(MotionEvent.ACTION_UP, 40f)
        // After the drag no command center session exists; after the tap one does.
        assertEquals(null, game.gameMenuCallbacks!!.session)
        touch(MotionEvent.ACTION_DOWN, 10f); touch(MotionEvent.ACTION_UP, 12f)
        assertTrue(game.gameMenuCallbacks!!.session != null)
    }

    @Test fun hostClipboardComesOverWhenTheStreamRegainsFocus() {
        // Smart clipboard sync is turned on and the host clipboard filled before launch, so
        // regaining focus pulls the text. The copy arrives off the main thread and is polled for
        // up to five seconds.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("checkbox_smart_clipboard_sync", true).commit()
        host.setClipboard("shared text")
        val game = stream().get()
        game.onWindowFocusChanged(true)
        val clipboard = context.getSystemService(android.content.ClipboardManager::class.java)!!
        val deadline = System.currentTimeMillis() + 5_000
        while (clipboard.primaryClip == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("shared text", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test fun singleRateDisplayHasFixedRefreshPacing() {
        // The default display here offers a single refresh rate, so the pacing policy reports
        // DISPLAY_FIXED_REFRESH.
        assertEquals(SourceTimeReason.DISPLAY_FIXED_REFRESH, FramePacingPolicy.read(context.getSystemService(android.hardware.display.DisplayManager::class.java)!!.getDisplay(0)).reason)
    }

    /**
     * Unlike stream's loop, each pass also advances the looper by 100 ms, so delayed posts such as
     * backoff timers fire. After eight seconds it returns without failing.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 8_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    @Test fun eventStreamReconnectsAfterItsBackoffUntilTheStreamStops() {
        val game = stream().get()
        // Waits for at least two opened event streams; the host records the time of each opening
        // in nanoseconds, so 1_000_000_000 is one second.
        waitFor { host.eventStreams().size >= 2 }
        val opened = host.eventStreams()
        // The host ends each event stream after one event; the client waits a second, then reconnects.
        assertTrue(opened.size >= 2 && opened[1] - opened[0] >= 1_000_000_000L)
        // The session status the stream last read names app 7.
        assertEquals(7, game.lastPolarisSessionStatus!!.gameId)
        // The event source's thread is taken before stopping, because stopConnection must end it:
        // join waits up to three seconds, and the thread must then be dead.
        val thread = game.novaEventSource!!.thread!!
        game.stopConnection()
        thread.join(3_000)
        assertFalse(thread.isAlive)
    }

    @Test fun confirmedLiveBitrateChangesAreKept() {
        // A metered bitrate of 8000 kbps is stored, and the stream starts at that rate on this
        // metered network.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("seekbar_metered_bitrate_kbps", 8000).commit()
        val game = stream().get()
        val client = game.novaApiClient!!
        val status = client.getSessionStatus()!!
        // The host confirms each change and its status is read again. The wait holds until the
        // command center takes that rate as its new baseline, so the changes are recorded in
        // order.
        for (kbps in listOf(15000, 20000)) {
            assertTrue(client.setLiveBitrate(status.appSessionId, status.sessionGeneration, kbps))
            client.getSessionStatus()
            waitFor { game.novaCommandCenterChanges.baseline == kbps }
        }
        // The stream started at its launch's 8000 kbps, the metered bitrate set on this metered network; the newest change comes first.
        assertEquals(listOf(com.calmerix.nova.ui.NovaConfirmedStreamChange(15000, 20000), com.calmerix.nova.ui.NovaConfirmedStreamChange(8000, 15000)),
            game.novaCommandCenterChanges.entries.toList())
    }

    @Test fun companionControlsShowOnASecondDisplayUntilDismissed() {
        val game = stream().get()
        // A second display is added during the stream; once the looper runs, the companion control
        // presentation shows on it.
        val second = ShadowDisplayManager.addDisplay("w800dp-h480dp")
        shadowOf(Looper.getMainLooper()).idle()
        val presentation = game.externalDisplayControlPresentation!!
        assertTrue(presentation.isShowing && presentation.display.displayId == second)
        // Dismissing it clears the presentation and resets companionControlDisplayId to
        // INVALID_DISPLAY.
        presentation.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, game.externalDisplayControlPresentation)
        assertEquals(Display.INVALID_DISPLAY, game.companionControlDisplayId)
    }

    @Test fun endingTheSessionQuitsTheGameOnTheHost() {
        val game = stream().get()
        // endSession quits the game on the host. The toast comes after the host answers, so it is
        // awaited before the host's session is read as app 0.
        game.endSession()
        waitFor { ShadowToast.getTextOfLatestToast() == game.getString(R.string.applist_quit_success) + " Racer" }
        assertEquals("0", host.session()[0])
        assertEquals(game.getString(R.string.applist_quit_success) + " Racer", ShadowToast.getTextOfLatestToast())
        assertTrue(game.isFinishing)
    }

    @Test fun aQuitTheHostIsStillClosingIsShownAsSuch() {
        // A separate paired binder serves doQuit. The session is started with this client's
        // certificate, and the host is set to report the quit as still closing.
        val binder = NovaServices.pairedWith(host, httpPort)
        host.startSession(7, AndroidCryptoProvider(context).clientCertificate)
        host.stillClosing = true
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // doQuit runs on a plain Activity with no stream, so only its dialog is checked; the host
        // keeps app 7 running.
        com.calmerix.nova.utils.ServerHelper.doQuit(activity, binder.getComputer(host.uuid)!!, com.calmerix.nova.nvstream.http.NvApp(7, "Racer", null, false), binder, null, null)
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(R.string.nova_library_end_still_closing), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        assertEquals("7", host.session()[0])
    }

    @Test fun theQuickSettingsTileDisconnectsThroughTheBroadcast() {
        val game = stream().get()
        // The Quick Settings tile service is created directly, and it reads active while a stream
        // runs.
        val tile = Robolectric.buildService(com.calmerix.nova.service.NovaQsTile::class.java).create().get()
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        // Its click sends the disconnect broadcast; once the looper runs, the tile turns inactive
        // and the stream ends.
        tile.onClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        assertFalse(Game.isStreamActive)
        assertTrue(game.isFinishing)
    }

    @Test fun textTheKeyboardCommitsReachesTheHostInOrder() {
        val game = stream().get()
        StreamCoreStandIn.takeSent()
        // Text comes through the input connection the stream container creates for the keyboard.
        // Each commit gives one send, in commit order, with the é kept as it is.
        val input = game.streamContainer!!.onCreateInputConnection(android.view.inputmethod.EditorInfo())
        input.commitText("hé", 1)
        input.commitText("llo", 1)
        // The main looper is advanced before the sends are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(listOf("text [hé]", "text [llo]"), StreamCoreStandIn.takeSent())
    }

    @Test fun modifierKeysStillDownAreReleasedWhenTheStreamLosesFocus() {
        val game = stream().get()
        StreamCoreStandIn.takeSent()
        // Left shift is pressed and never released by the test. Losing window focus makes the
        // stream send a release for it, which is the last key sent.
        game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT))
        game.onWindowFocusChanged(false)
        assertEquals("key [160, 4, 0, 0]", StreamCoreStandIn.takeSent().last())
    }
}

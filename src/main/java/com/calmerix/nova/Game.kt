package com.calmerix.nova

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.service.quicksettings.TileService
import android.view.Display
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.app.NotificationCompat

import com.calmerix.nova.api.DisplayPreviewSession
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.binding.audio.AndroidAudioRenderer
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.input.InputCaptureProvider
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardController
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardLayoutController
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.MediaCodecDecoderRenderer
import com.calmerix.nova.binding.video.sourcetime.DisplayPresentationCapability
import com.calmerix.nova.manager.NovaStreamBitrateOwner
import com.calmerix.nova.manager.LaunchRefusalReason
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.nvstream.NvConnectionListener
import com.calmerix.nova.nvstream.StreamConfiguration
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaTierRuntime
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.service.NovaQsTile
import com.calmerix.nova.ui.StreamContainer
import com.calmerix.nova.ui.AudioHapticEngine
import com.calmerix.nova.ui.GyroAimController
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Vibrator
import android.os.VibratorManager
import androidx.preference.PreferenceManager
import com.calmerix.nova.ui.NovaQuickMenu
import com.calmerix.nova.ui.NovaStreamHud
import com.calmerix.nova.ui.NovaQuickMenuContent
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.ui.panel.NovaPanelFrame
import com.calmerix.nova.ui.panel.of
import android.view.ViewGroup
import android.view.PointerIcon
import android.content.pm.ApplicationInfo
import com.calmerix.nova.diagnostics.NovaMomentReport
import com.calmerix.nova.diagnostics.NovaNetworkEvidence
import com.calmerix.nova.diagnostics.NovaWorkingBaseline
import java.time.Instant
import android.view.inputmethod.InputMethodManager
import android.content.res.Configuration
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.api.PolarisSessionStatus
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.ui.platform.ComposeView

import android.widget.Toast
import android.content.ClipboardManager
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.ui.SessionProgressOverlay
import java.util.concurrent.ConcurrentLinkedQueue
import android.widget.ImageButton
import com.calmerix.nova.manager.NovaLaunchPolicyGateStore
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.runtime.NovaRuntimeTasks
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import android.os.SystemClock
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.diagnostics.NovaStreamRecapStore
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject
import android.widget.TextView
import com.calmerix.nova.api.PolarisEventSource
import com.calmerix.nova.ui.NovaConfirmedStreamChange
import com.calmerix.nova.utils.ExternalDisplayControlPresentation
import kotlin.jvm.internal.Ref

import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The stream: launches the app at the host from its intent, runs the connection once the video
 * surface exists, passes input on and tears the stream down on disconnect.
 */
class Game : NovaActivity(), NvConnectionListener, SurfaceHolder.Callback {
    lateinit var prefConfig: PreferenceConfiguration
    @JvmField var conn: NvConnection? = null
    @JvmField var novaApiClient: PolarisApiClient? = null
    @Volatile @JvmField var connected = false
    @Volatile @JvmField var connecting = false
    @JvmField var attemptedConnection = false
    @JvmField var displayedFailureDialog = false
    @JvmField var streamContainer: StreamContainer? = null
    @JvmField var decoderRenderer: MediaCodecDecoderRenderer? = null
    @JvmField var appName: String? = null
    @JvmField var appId = 0
    @JvmField var appUUID: String? = null
    @JvmField var pcName: String? = null
    @JvmField var host: String? = null
    @JvmField var timerHandler = Handler(Looper.getMainLooper())
    @Volatile @JvmField var lastConnectionMessage: String? = null
    @JvmField var streamingDisplay: Display? = null
    @JvmField var streamingDisplayId = Display.DEFAULT_DISPLAY
    @JvmField var companionControlDisplay: Display? = null
    @JvmField var companionControlDisplayId = Display.INVALID_DISPLAY
    @JvmField var companionControlsDismissedByUser = false
    @JvmField var displayPresentationCapability: DisplayPresentationCapability? = null
    @JvmField var watchOnlyRequested = false
    @JvmField var resumeExistingRequested = false
    @JvmField var suppressPipRefCount = 0
    private var displayListener: ExternalDisplayListener? = null
    /** The in-stream command center, made with the stream's view. */
    @JvmField var gameMenuCallbacks: NovaQuickMenu? = null
    /** The host's server commands, by index. */
    @JvmField var serverCmds: List<String> = emptyList()
    lateinit var controllerHandler: ControllerHandler
    @JvmField var audioHapticEngine: AudioHapticEngine? = null
    @JvmField var gyroAimController: GyroAimController? = null
    private var disconnectReceiver: GameBroadcastReceiver? = null
    private var usbDriverBound = false
    private val usbDriverConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (!::controllerHandler.isInitialized) return
            val handler = controllerHandler
            val binder = service as? UsbDriverService.UsbDriverBinder ?: return
            handler.claimNativeControllers = {
                if (binder.`this$0`.listener !== handler) binder.startOwned(handler, this@Game, prefConfig, true, false)
            }
            handler.routeNativeToHost()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        prefConfig = PreferenceConfiguration.readPreferences(this, ProfilesManager.getInstance()
            .getOverlayingSharedPreferences(this, GameLambda48(this, 1)() as String?))
        val intent = intent
        host = intent.getStringExtra("Host")
        pcName = intent.getStringExtra("PcName")
        appName = intent.getStringExtra("AppName")
        appId = intent.getIntExtra("AppId", 0)
        appUUID = intent.getStringExtra("AppUUID")
        watchOnlyRequested = intent.getBooleanExtra("WatchOnly", false)
        resumeExistingRequested = intent.getBooleanExtra("ResumeExisting", false)
        mirrorDesktop = intent.getBooleanExtra("MirrorDesktop", false)
        forcePrivateAfterSteamClose = intent.getBooleanExtra("ForcePrivateAfterSteamClose", false)
        serverCmds = intent.getStringArrayListExtra("ServerCommands") ?: emptyList()
        launchProfilePreference = intent.getStringExtra("LaunchProfilePreference").orEmpty()
        launchProfileUuid = intent.getStringExtra("LaunchProfileUuid")
        encoderBackend = intent.getStringExtra("EncoderBackend").orEmpty()
        val uniqueId = intent.getStringExtra("UniqueId")
        val serverCert = intent.getByteArrayExtra("ServerCert")?.let {
            CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(it)) as X509Certificate
        }
        if (host == null || uniqueId == null || appId == 0) {
            finish()
            return
        }
        val displayManager = getSystemService(DisplayManager::class.java)!!
        streamingDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        streamingDisplayId = streamingDisplay?.displayId ?: Display.DEFAULT_DISPLAY
        displayPresentationCapability = FramePacingPolicy.read(streamingDisplay)
        displayListener = ExternalDisplayListener(this, displayManager).also { displayManager.registerDisplayListener(it, timerHandler) }

        this.serverCert = serverCert
        // The stream mode the launch resolved (the game's Play Setup picks), else the device's own.
        displayWidth = intent.getIntExtra("Width", prefConfig.width)
        displayHeight = intent.getIntExtra("Height", prefConfig.height)
        displayFps = intent.getIntExtra("Fps", prefConfig.fps)
        launchOptimizationJson = intent.getStringExtra("LaunchOptimization")
        novaApiClient = PolarisApiClient(this, host!!, intent.getIntExtra("HttpsPort", 47984), serverCert?.encoded)
        disconnectReceiver = GameBroadcastReceiver(0, this).also {
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(it, IntentFilter(DISCONNECT_ACTION), Context.RECEIVER_NOT_EXPORTED)
            else registerReceiver(it, IntentFilter(DISCONNECT_ACTION))
        }
        decoderRenderer = MediaCodecDecoderRenderer()
        streamContainer = StreamContainer(this).also {
            it.addSurfaceCallback(this)
            it.setOnTouchListener { view, event -> if (event.isFromSource(InputDevice.SOURCE_MOUSE)) handleMouseEvent(event) else handleMotionEvent(view, event) }
            it.setDesiredAspectRatio(prefConfig.width.toDouble() / prefConfig.height)
            inputCaptureProvider = InputCaptureProvider(it.surfaceView) { grabbedInput }
            setContentView(it)
        }
        GameLambda47(this, 1).run()
        gameMenuCallbacks = NovaQuickMenu(this)
        addContentView(ComposeView(this).apply {
            setContent { NovaComposeTheme { NovaPanelFrame(of(this@Game).panel) { page -> gameMenuCallbacks!!.PageContent(this, page) } } }
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        connecting = true
        novaProgressOverlay = SessionProgressOverlay(this).apply { updateState("initializing") }
        startLaunchGate()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = disconnect()
        })
        if (intent.action == DISCONNECT_ACTION) disconnect()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.action == DISCONNECT_ACTION) disconnect()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (attemptedConnection) return
        LimeLog.info("Surface is available, starting connection...")
        attemptedConnection = true
        decoderRenderer!!.setRenderTarget(holder.surface)
        startConnectionIfReady()
    }

    /** The connection starts once both the video surface and the launch decision are there. */
    private fun startConnectionIfReady() {
        if (!attemptedConnection || conn == null || isFinishing) return
        val audioContext = streamingDisplay?.let { createDisplayContext(it) } ?: this
        val audioRenderer = AndroidAudioRenderer(audioContext, prefConfig.playHostAudio)
        val connection = conn!!
        val renderer = decoderRenderer!!
        Thread({ connection.start(audioRenderer, renderer, this) }, "NovaConnection").start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /** A lost surface ends the stream: the decoder has nothing left to draw on, and a new surface does not start it again. */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (!attemptedConnection) return
        streamRecapEnd = streamRecapEnd ?: NovaStreamRecap.End.SURFACE_LOST
        disconnect()
    }

    override fun stageStarting(stage: String) {
        LimeLog.info("Starting $stage")
        novaProgressOverlay?.updateState(stage)
    }

    override fun stageComplete(stage: String) {}

    /** A failed launch is tried again while the host gave no answer; any other failure is shown. */
    override fun stageFailed(stage: String, portFlags: Int, errorCode: Int): Boolean {
        if (errorCode == 0 && portFlags == 0 && !isFinishing && stage == appName) return true
        connectionPortFlags.element = portFlags
        runOnUiThread(StageFailedTask(this, stage, errorCode, false, portFlags, errorCode == -352, portTestResult))
        return false
    }

    override fun connectionStarted() {
        connectionConfirmation.provablyComposite = true
        runOnUiThread {
            ConnectionStartedRunnable(this).run()
            timerHandler.postDelayed(perfSampler, 1000)
            conn?.context?.streamConfig?.let { StreamModeAdoptedTask(this, it.width, it.height).run() }
            runtimeTasks.launch("NovaClientSettingsSnapshot", Dispatchers.IO) { GamePolarisCursorVisibilitySync(1, this@Game).run() }
            novaProgressOverlay?.dismiss()
            TileService.requestListeningState(this, ComponentName(this, NovaQsTile::class.java))
        }
    }

    override fun connectionTerminated(errorCode: Int) {
        connectionPortFlags.element = MoonBridge.getPortFlagsFromTerminationErrorCode(errorCode)
        runOnUiThread(ConnectionTerminatedTask(this, errorCode, portTestResult, connectionPortFlags))
    }

    override fun connectionStatusUpdate(connectionStatus: Int) {}

    override fun rumble(controllerNumber: Short, lowFreqMotor: Short, highFreqMotor: Short) {
        runOnUiThread { controllerHandler.handleRumble(controllerNumber, lowFreqMotor, highFreqMotor) }
    }

    override fun setMotionEventState(controllerNumber: Short, motionType: Byte, reportRateHz: Short) {
        runOnUiThread { controllerHandler.handleSetMotionEventState(controllerNumber, motionType, reportRateHz) }
    }

    override fun displayMessage(message: String?) {
        lastConnectionMessage = message
    }

    /** The error dialog: leaving ends the activity, reconnect starts the stream again. */
    /** The launch issue page with [message], offering a retry and a way out (GameSyntheticLambda65 kind 0). */
    fun showGenericErrorDialog(message: String) = GameSyntheticLambda65(this, message, 0).run()

    fun relaunchStream() {
        val again = Intent(intent).setAction(null).putExtra("ReconnectRequested", true)
        streamRecapEnd = streamRecapEnd ?: NovaStreamRecap.End.RECONNECT_REQUESTED
        finish()
        startActivity(again)
    }

    /** Ends the stream from the user's side (notification, tile, broadcast or back). */
    fun disconnect() {
        streamRecapEnd = streamRecapEnd ?: NovaStreamRecap.End.LEFT_STREAM
        stopConnection()
        finish()
    }

    /** Opens the command center (the floating button, a controller's menu combination). */
    fun showGameMenuFromDisplay(displayId: Int, device: ControllerHandler.GenericControllerContext?) {
        gameMenuCallbacks?.open(device)
    }

    /** Keys go to the host only while the stream runs. */
    fun canSendCommandKeys(): Boolean = connected && conn != null

    /** Quits the game at the host, then leaves the stream; a quit the host confirmed is shown (StopConnectionTask). */
    fun endSession() {
        streamRecapEnd = streamRecapEnd ?: NovaStreamRecap.End.END_REQUESTED
        val connection = conn
        if (connection == null) { disconnect(); return }
        // The stream disconnects once the host has answered the quit, or after 5 s at the latest.
        val fallback = Runnable { disconnect() }
        Thread({
            val quit = runCatching { connection.quitApp(null) }.getOrDefault(false)
            runOnUiThread { timerHandler.removeCallbacks(fallback); disconnect() }
            if (quit) runOnUiThread(StopConnectionTask(this, true, 0))
        }, "NovaEndSession").start()
        timerHandler.postDelayed(fallback, 5000)
    }

    /** Stops the connection once; the stream notification goes with it. */
    fun stopConnection() {
        if (connecting || connected) {
            publishStreamRecap()
            connecting = false
            connected = false
            isStreamActive = false
            updatePipAutoEnter()
            stopNovaEventSource()
            gyroAimController?.stop()
            audioHapticEngine?.stop()
            AndroidAudioRenderer.hapticEngine = null
            getSystemService(NotificationManager::class.java)?.cancel(STREAM_NOTIFICATION_ID)
            val connection = conn
            Thread({ connection?.stop() }, "NovaDisconnect").apply { start(); join(5000) }
            TileService.requestListeningState(this, ComponentName(this, NovaQsTile::class.java))
        }
    }

    /** Companion controls go to a second display while the stream runs. */
    fun showCompanionControls() {
        val displays = getSystemService(DisplayManager::class.java)!!.displays
        companionControlDisplay = displays.firstOrNull { it.displayId != streamingDisplayId }
        companionControlDisplayId = companionControlDisplay?.displayId ?: Display.INVALID_DISPLAY
        val display = companionControlDisplay ?: return
        if (externalDisplayControlPresentation != null || companionControlsDismissedByUser) return
        val presentation = ExternalDisplayControlPresentation(this, display)
        presentation.setOnDismissListener(ExternalDisplayDismissListener(this, presentation, display.displayId))
        setExternalDisplayControlPresentation(presentation)
        presentation.show()
    }

    fun closeCompanionControls(keepDismissed: Boolean, notify: Boolean) {
        if (!keepDismissed) companionControlsDismissedByUser = false
        externalDisplayControlPresentation?.dismiss()
        companionControlDisplay = null
        companionControlDisplayId = Display.INVALID_DISPLAY
    }

    /** Leaving the connected stream takes it to picture-in-picture, except while a USB permission request is out. */
    fun updatePipAutoEnter() {
        if (Build.VERSION.SDK_INT >= 31 && !isDestroyed) {
            setPictureInPictureParams(android.app.PictureInPictureParams.Builder().setAutoEnterEnabled(connected && suppressPipRefCount == 0).build())
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        (connected && controllerHandler.handleButtonDown(event) == true) || sendKey(event, KEY_DOWN) || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        (connected && controllerHandler.handleButtonUp(event) == true) || sendKey(event, KEY_UP) || super.onKeyUp(keyCode, event)

    override fun onGenericMotionEvent(event: MotionEvent): Boolean =
        (connected && (controllerHandler.handleMotionEvent(event) == true || handleMouseEvent(event))) || super.onGenericMotionEvent(event)

    private fun sendKey(event: KeyEvent, direction: Byte): Boolean {
        val code = event.keyCode
        val vk = when (code) {
            in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> 0x41 + code - KeyEvent.KEYCODE_A
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> 0x30 + code - KeyEvent.KEYCODE_0
            in KeyEvent.KEYCODE_F1..KeyEvent.KEYCODE_F12 -> 0x70 + code - KeyEvent.KEYCODE_F1
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> 0x60 + code - KeyEvent.KEYCODE_NUMPAD_0
            KeyEvent.KEYCODE_NUMPAD_MULTIPLY -> 0x6A
            KeyEvent.KEYCODE_NUMPAD_ADD -> 0x6B
            KeyEvent.KEYCODE_NUMPAD_COMMA -> 0x6C
            KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> 0x6D
            KeyEvent.KEYCODE_NUMPAD_DOT -> 0x6E
            KeyEvent.KEYCODE_NUMPAD_DIVIDE -> 0x6F
            KeyEvent.KEYCODE_NUM_LOCK -> 0x90
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> 0x0D
            KeyEvent.KEYCODE_SPACE -> 0x20
            KeyEvent.KEYCODE_DEL -> 0x08
            KeyEvent.KEYCODE_FORWARD_DEL -> 0x2E
            KeyEvent.KEYCODE_INSERT -> 0x2D
            KeyEvent.KEYCODE_MOVE_HOME -> 0x24
            KeyEvent.KEYCODE_MOVE_END -> 0x23
            KeyEvent.KEYCODE_PAGE_UP -> 0x21
            KeyEvent.KEYCODE_PAGE_DOWN -> 0x22
            KeyEvent.KEYCODE_TAB -> 0x09
            KeyEvent.KEYCODE_CAPS_LOCK -> 0x14
            KeyEvent.KEYCODE_SCROLL_LOCK -> 0x91
            KeyEvent.KEYCODE_SYSRQ -> 0x2C
            KeyEvent.KEYCODE_BREAK -> 0x13
            KeyEvent.KEYCODE_CLEAR -> 0x0C
            KeyEvent.KEYCODE_HELP -> 0x2F
            KeyEvent.KEYCODE_MENU -> 0x5D
            KeyEvent.KEYCODE_SHIFT_LEFT -> 0xA0
            KeyEvent.KEYCODE_SHIFT_RIGHT -> 0xA1
            KeyEvent.KEYCODE_CTRL_LEFT -> 0xA2
            KeyEvent.KEYCODE_CTRL_RIGHT -> 0xA3
            KeyEvent.KEYCODE_ALT_LEFT -> 0xA4
            KeyEvent.KEYCODE_ALT_RIGHT -> 0xA5
            KeyEvent.KEYCODE_META_LEFT -> 0x5B
            KeyEvent.KEYCODE_META_RIGHT -> 0x5C
            KeyEvent.KEYCODE_ESCAPE -> 0x1B
            KeyEvent.KEYCODE_DPAD_LEFT -> 0x25
            KeyEvent.KEYCODE_DPAD_UP -> 0x26
            KeyEvent.KEYCODE_DPAD_RIGHT -> 0x27
            KeyEvent.KEYCODE_DPAD_DOWN -> 0x28
            KeyEvent.KEYCODE_SEMICOLON -> 0xBA
            KeyEvent.KEYCODE_EQUALS, KeyEvent.KEYCODE_PLUS -> 0xBB
            KeyEvent.KEYCODE_COMMA -> 0xBC
            KeyEvent.KEYCODE_MINUS -> 0xBD
            KeyEvent.KEYCODE_PERIOD -> 0xBE
            KeyEvent.KEYCODE_SLASH -> 0xBF
            KeyEvent.KEYCODE_GRAVE -> 0xC0
            KeyEvent.KEYCODE_LEFT_BRACKET -> 0xDB
            KeyEvent.KEYCODE_BACKSLASH -> 0xDC
            KeyEvent.KEYCODE_RIGHT_BRACKET -> 0xDD
            KeyEvent.KEYCODE_APOSTROPHE -> 0xDE
            KeyEvent.KEYCODE_KANA -> 0x15
            KeyEvent.KEYCODE_HENKAN -> 0x1C
            KeyEvent.KEYCODE_MUHENKAN -> 0x1D
            KeyEvent.KEYCODE_FORWARD -> 0xA7
            KeyEvent.KEYCODE_REFRESH -> 0xA8
            KeyEvent.KEYCODE_BOOKMARK -> 0xAB
            KeyEvent.KEYCODE_MEDIA_NEXT -> 0xB0
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> 0xB1
            KeyEvent.KEYCODE_MEDIA_STOP -> 0xB2
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> 0xB3
            KeyEvent.KEYCODE_ENVELOPE -> 0xB4
            KeyEvent.KEYCODE_CALCULATOR -> 0xB7
            else -> return false
        }
        if (!connected) return false
        conn?.sendKeyboardInput(vk.toShort(), direction, modifiers(event), 0)
        if (vk in 0xA0..0xA5 || vk == 0x5B || vk == 0x5C) { if (direction == KEY_DOWN) heldModifiers.add(vk.toShort()) else heldModifiers.remove(vk.toShort()) }
        return true
    }

    private fun modifiers(event: KeyEvent): Byte =
        ((if (event.isShiftPressed) 0x01 else 0) or (if (event.isCtrlPressed) 0x02 else 0) or (if (event.isAltPressed) 0x04 else 0) or
            (if (event.isMetaPressed) 0x08 else 0)).toByte()

    override fun onDestroy() {
        super.onDestroy()
        runtimeTasks.close()
        stopConnection()
        if (::controllerHandler.isInitialized) controllerHandler.stop()
        disconnectReceiver?.let { unregisterReceiver(it) }
        if (usbDriverBound) unbindService(usbDriverConnection)
        usbDriverBound = false
        displayListener?.let { getSystemService(DisplayManager::class.java)!!.unregisterDisplayListener(it) }
        if (instance === this) instance = null
    }

    companion object {
        const val DISCONNECT_ACTION = "com.calmerix.nova.DISCONNECT"
        const val STREAM_NOTIFICATION_ID = 9001
        private const val KEY_DOWN: Byte = 0x03
        private const val KEY_UP: Byte = 0x04

        /** True while a stream is connected. */
        @JvmField @Volatile var isStreamActive = false

        @JvmField var instance: Game? = null

        /** Sends [snapshot] to its host; true when the host took it. */
        @JvmStatic
        fun sendClientSettingsSnapshot(snapshot: ClientSettingsSnapshot): Boolean = snapshot.client.sendClientSettingsSnapshot(
            JSONObject().put("manual_profile_override", snapshot.manualProfileOverride).putOpt("device_capabilities", snapshot.deviceCapabilities)
                .putOpt("runtime", snapshot.runtime).putOpt("applied_stream_settings", snapshot.appliedStreamSettings)
                .putOpt("client_presentation", snapshot.clientPresentation),
        )

        /** After each connection of the event stream, [handoff] runs on the main thread if the stream still holds [source] and [client] (GameLambda86 kind 0). */
        @JvmStatic
        fun startNovaEventSourceIfSupportedDeliverToCurrentSession(game: Game, source: Ref.ObjectRef<*>, client: PolarisApiClient, handoff: () -> Any?) {
            game.runOnUiThread(GameLambda86(game, source, client, handoff, 0))
        }

        @JvmStatic
        fun loadLaunchOptimizationBlocked(preference: String, reason: LaunchRefusalReason): LaunchOptimizationDecision =
            LaunchOptimizationDecision(null, true, preference, false, "", reason)
        /** Notes that [value] shows in a moment report as [replacement]; blank values and values already noted are skipped. */
        @JvmStatic
        fun freezeMomentReportKnownValue(known: LinkedHashMap<String, String>, value: String?, replacement: String) {
            if (!value.isNullOrBlank()) known.putIfAbsent(value, replacement)
        }

        /** The highest refresh rate the display offers; 60 without a display. */
        @JvmStatic
        fun getMaxSupportedRefreshRate(display: Display?): Float =
            display?.supportedModes?.maxOfOrNull { it.refreshRate } ?: 60f

        /**
         * This is the Euclidean length of x and y; for example, (3, 4) gives 5.
         */
        private fun cartesianToR(point: FloatArray): Float =
            Math.sqrt(Math.pow(point[0].toDouble(), 2.0) + Math.pow(point[1].toDouble(), 2.0)).toFloat()

        // Hover events report the normalized distance, all others the pressure.
        private fun getPressureOrDistance(event: MotionEvent, pointerIndex: Int): Float {
            val device = event.device
            when (event.actionMasked) {
                MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_EXIT -> {
                    if (device != null) {
                        val distanceRange = device.getMotionRange(MotionEvent.AXIS_DISTANCE, event.source)
                        if (distanceRange != null) {
                            // A distance inside the axis range maps to 0 to 1. For example, min 0,
                            // range 10 and distance 5 give 0.5.
                            return (event.getAxisValue(MotionEvent.AXIS_DISTANCE, pointerIndex) - distanceRange.min) /
                                distanceRange.range
                        }
                    }
                    // A hover event without a device or distance axis reports 0.
                    return 0.0f
                }
                else -> return event.getPressure(pointerIndex)
            }
        }

        // Returns -1 when the device has no orientation axis.
        private fun getRotationDegrees(event: MotionEvent, pointerIndex: Int): Short {
            val device = event.device
            if (device != null && device.getMotionRange(MotionEvent.AXIS_ORIENTATION, event.source) != null) {
                val degrees = Math.toDegrees(event.getOrientation(pointerIndex).toDouble()).toInt()
                // Negative angles are shifted by 360, so -90 becomes 270.
                return (if (degrees < 0) degrees + 360 else degrees).toShort()
            }
            return -1
        }

        fun displaySupportsHdr10(capabilities: Display.HdrCapabilities?): Boolean {
            // HdrCapabilities is only available from API 24, and null capabilities count as
            // unsupported.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || capabilities == null) return false
            return capabilities.supportedHdrTypes.any { it == Display.HdrCapabilities.HDR_TYPE_HDR10 }
        }

        fun shouldRequestHdrStream(
            androidSdk: Int,
            streamWantsHdr: Boolean,
            runtimeHdr10Supported: Boolean,
        ): Boolean = streamWantsHdr && (runtimeHdr10Supported || androidSdk >= Build.VERSION_CODES.N)

        fun shouldShowHdrRequiresAndroidNToast(
            androidSdk: Int,
            streamWantsHdr: Boolean,
            runtimeHdr10Supported: Boolean,
        ): Boolean =
            streamWantsHdr && !runtimeHdr10Supported && androidSdk < Build.VERSION_CODES.N

        fun shouldShowSdr10BitOptInToast(
            androidSdk: Int,
            streamWantsHdr: Boolean,
            streamWants10Bit: Boolean,
            prefers10Bit: Boolean,
        ): Boolean = streamWantsHdr && !streamWants10Bit &&
            androidSdk >= Build.VERSION_CODES.N && !prefers10Bit
    }

    class ClientSettingsSnapshot(
        val client: PolarisApiClient,
        val manualProfileOverride: Boolean,
        val deviceCapabilities: JSONObject?,
        val runtime: JSONObject?,
        val appliedStreamSettings: JSONObject?,
        val clientPresentation: JSONObject?,
        val displaySession: DisplayPreviewSession?,
    )

    data class LaunchOptimizationDecision(
        val optimization: JSONObject?,
        val policyBlocked: Boolean,
        val profilePreference: String,
        val resolvedProfileTrusted: Boolean,
        val policyMessage: String = "",
        val policyReason: LaunchRefusalReason? = null,
        val manualBitrateMaximumKbps: Int = 300000,
    )

    class ClientPresentationReport(
        val key: String?,
        val presentation: JSONObject?,
        val status: String?,
        val appliedRefreshRate: Float,
    )

    // The launch policy gate: the host resolves the launch (GameLaunchContinuation) before the
    // connection is made; a refusal is shown and the activity ends.
    @JvmField val runtimeTasks = NovaRuntimeTasks("Nova stream")
    @JvmField val launchPolicyGateGeneration = AtomicLong()
    @JvmField val launchPolicyGatePending = AtomicBoolean()
    @JvmField var launchPolicyHandoffRecreation = false
    @JvmField var displayWidth = 0
    @JvmField var displayHeight = 0
    @JvmField var displayFps = 0
    @JvmField var watchStreamWidth = 0
    @JvmField var watchStreamHeight = 0
    @JvmField var launchProfilePreference = ""
    @JvmField var launchProfileUuid: String? = null
    @JvmField var launchOptimizationJson: String? = null
    @JvmField var mirrorDesktop = false
    @JvmField var forcePrivateAfterSteamClose = false
    @JvmField var streamMode = ""
    @JvmField var encoderBackend = ""
    @JvmField var spaceSession = false
    @JvmField var launchDecision: NovaLaunchPolicyGateStore.Decision? = null
    private var serverCert: X509Certificate? = null

    fun wantsPyroWaveSdrForLaunch(): Boolean = intent.getBooleanExtra("PyroWaveSdrForLaunch", false)

    fun requestedLaunchTopology(): String =
        if (intent.getBooleanExtra("VirtualDisplay", prefConfig.useVirtualDisplay)) "virtual_display" else "desktop"


    fun runOnMainIfRuntimeActive(block: () -> Unit) = runtimeTasks.runOnMainIfActive { if (!isFinishing && !isDestroyed) block() }

    private fun launchPolicyFingerprint() = "$host|$appId|$appUUID|${displayWidth}x$displayHeight|$displayFps"

    /**
     * The launch gate: the stream tiers read when the launch started must still hold once read
     * again (runLaunchGate, GameOnCreateLambda(0)); then the launch optimization runs.
     */
    private fun startLaunchGate() {
        val generation = launchPolicyGateGeneration.incrementAndGet()
        launchPolicyGatePending.set(true)
        val gateIntent = intent
        runtimeTasks.launch("NovaLaunchGate", Dispatchers.IO) {
            val atRead = NovaTierRuntime.snapshot() ?: NovaTierRuntime.prepareInternal(applicationContext, false, null)
            runLaunchGate(generation, gateIntent, atRead) {
                GameOnCreateLambda(this@Game, generation, gateIntent, NovaTierRuntime.snapshot()!!, atRead, LaunchContinuation(::startLaunchPolicyGate))()
            }
        }
    }

    /** A launch rests on a tier snapshot that is settled and read from the same device inputs as at its start. */
    fun shouldRefuseDeterministicLaunch(snapshot: NovaTierRuntime.Snapshot, atRead: NovaTierRuntime.Snapshot): Boolean =
        snapshot.authorityFailureReason() != null || snapshot.inputs != atRead.inputs

    fun deterministicAuthorityFailureMessage(snapshot: NovaTierRuntime.Snapshot): Int =
        if (snapshot.authorityFailureReason() == LaunchRefusalReason.PROFILE_NOT_DETERMINISTIC) R.string.nova_launch_deterministic_host_required
        else R.string.nova_launch_profile_not_settled

    private fun startLaunchPolicyGate() {
        val generation = launchPolicyGateGeneration.incrementAndGet()
        launchPolicyGatePending.set(true)
        val metered = BooleanRef().apply { element = PolarisProfileSync.isMeteredNetwork(this@Game) }
        val displayModeExplicit = BooleanRef().apply { element = intent.hasExtra("VirtualDisplay") }
        val hdr = BooleanRef().apply { element = prefConfig.enableHdr }
        runtimeTasks.launch(
            "NovaLaunchPolicyGate", Dispatchers.IO,
            GameLaunchContinuation(this, metered, displayFps.toFloat(), displayModeExplicit, hdr, launchPolicyFingerprint(), generation, intent),
        )
    }

    /** A refused launch: the reason is shown and the activity ends. */
    fun showLaunchPolicyBlocked(generation: Long, gateIntent: Intent, decision: LaunchOptimizationDecision) {
        GameOnCreateContinueLaunch(generation, this, gateIntent, decision, 0)()
    }

    /** The host's decision waits in the store under [token]; the current gate takes it and launches with it. */
    fun continueLaunchThroughPolicyGate(generation: Long, gateIntent: Intent, token: String, fingerprint: String) {
        val decision = NovaLaunchPolicyGateStore.consume(token, fingerprint)
        if (launchPolicyGateGeneration.get() != generation || intent !== gateIntent) return
        launchPolicyGatePending.set(false)
        if (decision == null) {
            showLaunchPolicyBlocked(generation, gateIntent, loadLaunchOptimizationBlocked(launchProfilePreference, LaunchRefusalReason.BACKEND_CHANGED))
            return
        }
        launchDecision = decision
        val optimization = decision.optimization?.let(::JSONObject)
        val size = PolarisProfileSync.resolveAutoSafeResolution(displayWidth, displayHeight, optimization)
        var bitrate = PolarisProfileSync.resolveAutoSafeBitrateKbps(if (PolarisProfileSync.isMeteredNetwork(this)) prefConfig.meteredBitrate else prefConfig.bitrate, optimization)
        bitrate = minOf(bitrate, decision.manualBitrateMaximumKbps)
        novaStreamHostMaximumKbps = decision.manualBitrateMaximumKbps
        val config = StreamConfiguration(
            NvApp(appId, appName, appUUID, false), size.width, size.height,
            PolarisProfileSync.resolveAutoSafeTargetFps(displayFps, optimization).toFloat(), bitrate,
        )
        config.enableHdr = (PolarisProfileSync.resolvedField(optimization, "hdr") as? Boolean) ?: prefConfig.enableHdr
        config.playLocalAudio = prefConfig.playHostAudio
        configuredStreamFrameRateFps = config.refreshRate
        configuredStreamBitrateKbps = config.bitrate
        configuredStreamHdr = config.enableHdr
        configuredHudTargetFps = config.refreshRate.toDouble()
        @Suppress("DEPRECATION")
        configuredDisplayRefreshRateHz = (streamingDisplay ?: windowManager.defaultDisplay).refreshRate.toDouble()
        conn = NvConnection(
            ComputerDetails.AddressTuple(host!!, intent.getIntExtra("Port", 47989)),
            intent.getIntExtra("HttpsPort", 47984), intent.getStringExtra("UniqueId")!!, config, AndroidCryptoProvider(this), serverCert,
        ).apply { watchOnly = watchOnlyRequested }
        controllerHandler = ControllerHandler(conn!!)
        controllerHandler.sensorManager = getSystemService(SensorManager::class.java)
        httpConn = NvHTTP(ComputerDetails.AddressTuple(host!!, intent.getIntExtra("Port", 47989)), intent.getIntExtra("HttpsPort", 47984),
            intent.getStringExtra("UniqueId")!!, serverCert, AndroidCryptoProvider(this))
        if (prefConfig.usbDriver) {
            usbDriverBound = bindService(Intent(this, UsbDriverService::class.java), usbDriverConnection, Context.BIND_AUTO_CREATE)
        }
        beginStreamRecap()
        startConnectionIfReady()
    }

    /** Why the host's resolved launch leaves what this launch asked for; null when it fits. */
    fun launchEnvelopeViolation(
        optimization: JSONObject, hdrRequested: Boolean, hostRefreshRate: Float, bitrateExplicit: Boolean, activeKbps: Int,
        width: Int, height: Int, fps: Float, displayLocked: Boolean, highFps: Boolean, topology: String,
        topologyExplicit: Boolean, mirrorDesktop: Boolean, forcePrivateAfterSteamClose: Boolean, encoderBackend: String,
    ): LaunchRefusalReason? {
        val resolved = optimization.optJSONObject("resolved_profile") ?: return LaunchRefusalReason.PROFILE_NOT_DETERMINISTIC
        val resolvedFps = resolved.optDouble("fps", fps.toDouble())
        return when {
            displayLocked && (resolved.optInt("width") != width || resolved.optInt("height") != height) -> LaunchRefusalReason.DISPLAY_ENVELOPE
            !highFps && resolvedFps > maxOf(fps, hostRefreshRate) + 0.5 -> LaunchRefusalReason.DISPLAY_ENVELOPE
            topologyExplicit && optimization.optString("display_mode", topology) != topology -> LaunchRefusalReason.TOPOLOGY_ENVELOPE
            resolved.optBoolean("hdr") && !hdrRequested -> LaunchRefusalReason.HDR_ENVELOPE
            bitrateExplicit && resolved.optInt("bitrate_kbps", activeKbps) > activeKbps -> LaunchRefusalReason.BITRATE_ENVELOPE
            encoderBackend.isNotBlank() && resolved.optString("encoder_backend", encoderBackend) != encoderBackend -> LaunchRefusalReason.ENCODER_ENVELOPE
            else -> null
        }
    }

    // Teardown (ConnectionTerminatedTask): the recap's end and the port test the dialog reports.
    @JvmField val streamRecap = NovaStreamRecap.Accumulator(SystemClock.elapsedRealtime())
    @JvmField var streamRecapEnd: NovaStreamRecap.End? = null
    @JvmField var streamRecapErrorCode = 0
    @JvmField val portTestResult = IntRef().apply { element = -1 }
    @JvmField val connectionPortFlags = IntRef()
    @JvmField var grabbedInput = false
    @JvmField var inputCaptureProvider: InputCaptureProvider? = null

    /** Input goes to the stream only while grabbed: the pointer is captured and the menu keys are the host's. */
    fun setInputGrabState(grab: Boolean) {
        grabbedInput = grab
        val view = streamContainer?.surfaceView ?: return
        if (grab) view.requestPointerCapture() else view.releasePointerCapture()
    }


    // The host's cursor follows the stream (GamePolarisCursorVisibilitySync): the latest wanted
    // state waits here until one sync pass sends it.
    @JvmField val cursorVisibilitySyncLock = Any()
    @JvmField var hasPendingCursorVisibilitySync = false
    @JvmField var cursorVisibilitySyncScheduled = false
    @JvmField var pendingHostCursorVisible = false

    /** The host's capabilities, read once per stream. */
    private val novaCapabilities by lazy { novaApiClient?.getLaunchCapabilities() }

    fun currentNovaCapabilities(): PolarisCapabilities? = novaCapabilities

    /** Asks the host to show or hide its cursor; requests made while one is on its way are merged. */
    fun syncPolarisCursorVisibility(visible: Boolean = true) {
        val start = synchronized(cursorVisibilitySyncLock) {
            pendingHostCursorVisible = visible
            hasPendingCursorVisibilitySync = true
            !cursorVisibilitySyncScheduled.also { cursorVisibilitySyncScheduled = true }
        }
        if (start) runtimeTasks.launch("NovaCursorVisibility", Dispatchers.IO) { GamePolarisCursorVisibilitySync(0, this@Game).run() }
    }

    /** The stream's settings as the host should know them; null without a host client. */
    fun captureClientSettingsSnapshot(presentation: ClientPresentationReport?, displaySession: DisplayPreviewSession?): ClientSettingsSnapshot? {
        val client = novaApiClient ?: return null
        val config = conn?.context?.streamConfig
        val applied = JSONObject().put("width", config?.width ?: displayWidth).put("height", config?.height ?: displayHeight)
            .put("fps", config?.refreshRate?.let { Math.round(it) } ?: displayFps).put("bitrate_kbps", config?.bitrate ?: prefConfig.bitrate).put("hdr", config?.enableHdr ?: prefConfig.enableHdr)
        return ClientSettingsSnapshot(client, launchProfileUuid != null, null, null, applied, presentation?.presentation, displaySession)
    }


    // The floating menu button and the zoom button (GameButtonTouchListener): a tap acts, a drag
    // of more than 5 px moves the button.
    @JvmField var floatingMenuButton: ImageButton? = null
    @JvmField var floatingButtonStartX = 0f
    @JvmField var floatingButtonStartY = 0f
    @JvmField var floatingButtonDX = 0f
    @JvmField var floatingButtonDY = 0f
    @JvmField var isButtonMoving = false
    @JvmField var zoomButton: ImageButton? = null
    @JvmField var zoomButtonStartX = 0f
    @JvmField var zoomButtonStartY = 0f
    @JvmField var zoomButtonDX = 0f
    @JvmField var zoomButtonDY = 0f
    @JvmField var isZoomButtonMoving = false
    @JvmField var isZoomModeEnabled = false

    /** Puts the floating menu button over the stream, once. */
    fun setupOverlayToggleButton() {
        if (floatingMenuButton != null) return
        val size = (48 * resources.displayMetrics.density).toInt()
        floatingMenuButton = ImageButton(this).apply {
            setImageResource(R.drawable.ic_nova_star_foreground)
            contentDescription = getString(R.string.nova_stream_menu_button)
            setOnTouchListener(GameButtonTouchListener(this@Game))
            addContentView(this, ViewGroup.LayoutParams(size, size))
        }
    }

    /** Zoom mode: touches pan and zoom the picture instead of reaching the host; leaving it resets the picture. */
    fun toggleZoomMode() {
        isZoomModeEnabled = !isZoomModeEnabled
        if (!isZoomModeEnabled) streamContainer?.apply { scaleX = 1f; scaleY = 1f; translationX = 0f; translationY = 0f }
    }

    fun updateZoomButtonAppearance() {
        zoomButton?.alpha = if (isZoomModeEnabled) 1f else 0.5f
    }


    /** The stream's HUD while it shows. */
    @JvmField var novaHud: NovaStreamHud? = null

    fun isNovaHudShowing(): Boolean = novaHud?.hudView != null

    /** Shows the HUD over the stream (kept as the "nova_polaris_hud" setting). */
    fun showNovaHud(): NovaStreamHud {
        val hud = novaHud ?: NovaStreamHud(this).also { novaHud = it }
        hud.show(findViewById<ViewGroup>(android.R.id.content)!!)
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("nova_polaris_hud", true).apply()
        return hud
    }

    /** Shows the HUD, or takes it off while it shows. */
    fun toggleNovaHud() {
        if (!isNovaHudShowing()) { showNovaHud(); return }
        novaHud?.hide()
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("nova_polaris_hud", false).apply()
    }

    /** The last session status the host sent for this stream. */
    @JvmField var lastPolarisSessionStatus: PolarisSessionStatus? = null
    val uniqueId: String? get() = intent.getStringExtra("UniqueId")

    /** Runs [block] off the main thread for this activity's life; [name] names the task in the log. */
    fun launchRuntimeIo(name: String, block: suspend CoroutineScope.() -> Unit): Job =
        lifecycleScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> LimeLog.warning("Nova: $name failed: $e") }, block = block)


    /** The mouse mode (an index of mouse_mode_names) and whether the local cursor shows. */
    @JvmField var currentMouseModeIndex = 0
    @JvmField var cursorVisible = false
    @JvmField var allowChangeMouseMode = true
    @JvmField var currentOrientation = Configuration.ORIENTATION_UNDEFINED
    val isOnExternalDisplay: Boolean get() = streamingDisplayId != Display.DEFAULT_DISPLAY

    /** Picks the mouse mode [index]; -1 shows or hides the local cursor instead. */
    fun chooseMouseMode(index: Int) {
        if (index >= 0) currentMouseModeIndex = index
        else {
            cursorVisible = !cursorVisible
            streamContainer?.pointerIcon = PointerIcon.getSystemIcon(this, if (cursorVisible) PointerIcon.TYPE_ARROW else PointerIcon.TYPE_NULL)
        }
    }

    /** Shows the soft keyboard over the stream, or hides it; its keys reach the host as key events. */
    fun toggleKeyboard() {
        val view = streamContainer ?: return
        val imm = getSystemService(InputMethodManager::class.java) ?: return
        view.isFocusableInTouchMode = true
        view.requestFocus()
        @Suppress("DEPRECATION") imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /** Shows the full on-screen keyboard over the stream (made on its first show), or hides it. */
    fun toggleFullKeyboard() {
        val keyboard = keyBoardLayoutController ?: KeyBoardLayoutController(rootView as android.widget.FrameLayout, this, prefConfig).also { keyBoardLayoutController = it }
        if (keyboard.isShown) keyboard.hide(false) else keyboard.show()
    }

    /** Sends the clipboard's text to the host as typed text. */
    fun getClipboard(flags: Int) {
        val text = getSystemService(ClipboardManager::class.java)?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString()
        if (!text.isNullOrEmpty() && connected) conn?.sendUtf8Text(text)
    }

    /** A moment can be reported while the stream runs. */
    fun canReportMoment(): Boolean = connected && !isFinishing && !isDestroyed

    /** What the stream was asked for and the device it runs on, at this moment. */
    fun captureMomentSnapshot(): NovaMomentReport.Snapshot? {
        if (!canReportMoment()) return null
        val debuggable = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // The readings are the last media sample's (perfSampler), current while under 5 s old.
        val sample = lastCompanionPerfSample
        val age = sample?.let { SystemClock.elapsedRealtime() - it.monotonicTimestampMs }
        return NovaMomentReport.Snapshot(
            Instant.now().toString(), packageManager.getPackageInfo(packageName, 0).versionName.orEmpty(), if (debuggable) "debug" else "release",
            Build.VERSION.RELEASE, Build.VERSION.SDK_INT, "${Build.MANUFACTURER} ${Build.MODEL}",
            if (lastPolarisSessionStatus?.clientRole == "viewer") NovaMomentReport.StreamRole.WATCHER else NovaMomentReport.StreamRole.OWNER,
            NovaMomentReport.Requested(prefConfig.width, prefConfig.height, prefConfig.fps.toDouble(), prefConfig.bitrate, prefConfig.videoFormat.name.lowercase()),
            when { age == null -> NovaMomentReport.Readings.UNAVAILABLE; age <= 5000 -> NovaMomentReport.Readings.CURRENT; else -> NovaMomentReport.Readings.STALE }, age,
            sample?.run { NovaMomentReport.Observed(NovaMomentReport.codecFamily(codec), null, width, height, renderedFps, incomingFps, decodeTimeMs.takeIf { it >= 0 },
                rttMs.toDouble(), rttVarianceMs.toDouble(), hostProcessingLatencyMs, packetLossPct.takeIf { it >= 0 }, framesExpected.takeIf { it >= 0 }, framesLost.takeIf { it >= 0 }) },
            NovaNetworkEvidence.Snapshot(null, null, null),
        )
    }

    /** The host PC and game a working baseline is kept for; null unless the stream names both. */
    fun workingBaselineEntry(): NovaWorkingBaseline.RequestedEntry? =
        intent.getStringExtra("UUID")?.let { pc -> appUUID?.let { app -> NovaWorkingBaseline.RequestedEntry(pc, app) } }

    // Launch progress over the stream, queued text (GrabToggleTask) and the host's clipboard
    // (ClipboardSyncThread).
    @JvmField var novaProgressOverlay: SessionProgressOverlay? = null
    @JvmField val commitTextQueue = ConcurrentLinkedQueue<String>()
    @JvmField val commitTextHandler = Handler(Looper.getMainLooper())

    /** Queues committed text; GrabToggleTask (4) sends it one piece every 15 ms. */
    fun queueCommittedText(text: String) {
        if (text.isEmpty()) return
        commitTextQueue.add(text)
        commitTextHandler.post(GrabToggleTask(this, 4))
    }
    @Volatile @JvmField var clipboardSyncRunning = false
    lateinit var httpConn: NvHTTP
    val clipboardManager: ClipboardManager get() = getSystemService(ClipboardManager::class.java)!!
    private val liveStatusRefresh = GrabToggleTask(this, 6)

    /** Reads the host's session status once a second while the stream runs (GrabToggleTask). */
    fun schedulePolarisLiveSessionStatusRefresh() {
        timerHandler.removeCallbacks(liveStatusRefresh)
        timerHandler.postDelayed(liveStatusRefresh, 1000)
    }

    fun refreshPolarisLiveSessionStatus() {
        val client = novaApiClient ?: return
        launchRuntimeIo("NovaLiveSessionStatus") {
            client.getSessionStatus()
            runOnMainIfRuntimeActive(RefreshPolarisStatusTask(this@Game, client, 0))
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Back in the stream: the host's clipboard comes over when smart sync is on.
        if (hasFocus && connected && prefConfig.smartClipboardSync) ClipboardSyncThread(this, 0).start()
        // Leaving the stream: modifier keys still down at the host are released, the last pressed first.
        if (!hasFocus && connected) {
            for (key in heldModifiers.reversed()) conn?.sendKeyboardInput(key, KEY_UP, 0, 0)
            heldModifiers.clear()
        }
    }

    /** Modifier keys (as the host's virtual keys) down at the host, in the order pressed. */
    private val heldModifiers = LinkedHashSet<Short>()


    // The connected state (ConnectionStartedRunnable).
    class ConnectionConfirmation {
        /** Set when the core reports the connection; the connected cue and message use it once. */
        @Volatile @JvmField var provablyComposite = false
    }

    @JvmField val connectionConfirmation = ConnectionConfirmation()
    @JvmField val Runnable_ToggleGrab: Runnable = GrabToggleTask(this, 2)
    @JvmField val companionControlReopenGeneration = AtomicLong()
    @JvmField var backgroundResumeWindow: Runnable? = null

    /** Keeps the connection alive through lossy networks: an empty payload every 20 ms while connected. */
    @JvmField val backgroundPing: Runnable = GameLambda47(this, 2)

    /** Reads the host's session status once the stream runs, so the live bitrate shows. */
    inner class AttachNovaLiveBitrateRunnable(private val api: PolarisApiClient, private val connection: NvConnection) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            if (conn !== connection || novaApiClient !== api) return
            api.getSessionStatus()
            api.sessionStatusUpdates.collect(NovaLiveBitrateCollector(this@Game, api, connection))
        }
    }

    /** The stream is back in front: a pending end for staying in the background is called off. */
    fun stopBackgroundResumeWindow() {
        backgroundResumeWindow?.let(timerHandler::removeCallbacks)
        backgroundResumeWindow = null
    }

    /** The host keeps its own resume timeout for a dropped connection; the client has none to set. */
    fun syncDisconnectResumeTimeoutPolicy() {}

    /** Sends this device's clipboard text to the host. */
    fun sendClipboard(showToast: Boolean) {
        val text = clipboardManager.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(this)?.toString()
        if (text.isNullOrEmpty() || !connected) return
        conn?.sendUtf8Text(text)
        if (showToast) runOnUiThread(GameLambda47(this, 9))
    }

    /** Goes immersive after [delayMs] (GrabToggleTask 5). */
    fun hideSystemUi(delayMs: Int) {
        timerHandler.postDelayed(GrabToggleTask(this, 5), delayMs.toLong())
    }

    /** The stream's live bitrate, which the command center shows and changes. */
    val novaLiveBitrate: NovaStreamBitrateOwner by lazy { GameLambda48(this, 2)() as NovaStreamBitrateOwner }

    // The host's event stream (GameSyntheticLambda66 kind 1): one thread per client reads the
    // host's events and reconnects after 1, 2, 4, 8, then every 15 s while its generation is current.
    @JvmField var novaEventSource: PolarisEventSource? = null

    /** What the event stream hands its events to: the stream, the source and the client it runs for. */
    class NovaEventSourceListener(
        @JvmField val game: Game, @JvmField val source: Ref.ObjectRef<PolarisEventSource?>, @JvmField val client: PolarisApiClient,
    ) : Runnable {
        /** An event's session status reaches the stream on the main thread. */
        override fun run() = game.runOnMainIfRuntimeActive(RefreshPolarisStatusTask(game, client, 1))
    }

    /** Starts the host's event stream once for the current client, when the host is a Polaris host. */
    fun startNovaEventSourceIfSupported() {
        val client = novaApiClient ?: return
        if (novaEventSource != null || isFinishing || currentNovaCapabilities() == null) return
        val reference = Ref.ObjectRef<PolarisEventSource?>()
        val source = PolarisEventSource(client, NovaEventSourceListener(this, reference, client))
        reference.element = source
        novaEventSource = source
        synchronized(source) {
            source.thread = Thread(GameSyntheticLambda66(source, source.generation.incrementAndGet(), 1), "NovaEvents").apply { isDaemon = true; start() }
        }
    }

    /** Ends the event stream: its generation moves on, so its thread stops reconnecting and delivers nothing more. */
    fun stopNovaEventSource() {
        val source = novaEventSource ?: return
        novaEventSource = null
        synchronized(source) {
            source.generation.incrementAndGet()
            source.thread?.interrupt()
            source.thread = null
        }
    }

    // The status refresh (RefreshPolarisStatusTask): a display-mode warning shows once per text.
    @JvmField var shownDisplayModeWarning = ""

    fun showDisplayModeFailureDialog(message: String) {
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this).setTitle(R.string.nova_display_mode_warning_title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    fun stopPolarisLiveSessionStatusRefresh() = timerHandler.removeCallbacks(liveStatusRefresh)

    // The companion controls (ExternalDisplayDismissListener): the presentation on the second
    // display and the display the command center was last used on.
    @JvmField var externalDisplayControlPresentation: ExternalDisplayControlPresentation? = null
    @JvmField var lastQuickMenuInteractionDisplayId = Display.DEFAULT_DISPLAY

    fun setExternalDisplayControlPresentation(presentation: ExternalDisplayControlPresentation?) {
        externalDisplayControlPresentation = presentation
        companionControlDisplay = presentation?.display
    }

    /** The command center can move to the stream while the stream still runs here. */
    fun canMigrateCompanionMenuToStream(): Boolean = Game.isStreamActive && !isFinishing && !isDestroyed

    fun showQuickMenuOnStreamAfterCompanionClose() = showGameMenuFromDisplay(streamingDisplayId, null)

    /** The companion deck shows the stream's latest state; the presentation has no readings of its own yet. */
    fun updateCompanionCommandDeck() {
        externalDisplayControlPresentation?.controller?.resetInactivityTimer()
    }

    // The live bitrate history (NovaLiveBitrateCollector): the last four changes the host confirmed.
    class NovaCommandCenterChanges {
        @JvmField var api: PolarisApiClient? = null
        @JvmField var connection: NvConnection? = null
        @JvmField var identity: Triple<String, Long, String>? = null
        @JvmField val entries = ArrayDeque<NovaConfirmedStreamChange>()
        @JvmField var baseline: Int? = null
        @JvmField var sequence = -1L
        @JvmField var lastAt: Long? = null

        fun clear() {
            api = null
            connection = null
            identity = null
            entries.clear()
            baseline = null
            sequence = -1L
            lastAt = null
        }
    }

    @JvmField val novaCommandCenterChanges = NovaCommandCenterChanges()

    // What the stream was configured with (GameLambda48, PerfSampleRunnable).
    @JvmField var configuredStreamFrameRateFps = 0f
    @JvmField var configuredStreamBitrateKbps = 0
    @JvmField var configuredStreamHdr = false
    @JvmField var novaStreamHostMaximumKbps = 0
    /** The intent a PyroWave launch started from; the SDR relaunch starts again from it. */
    @JvmField var pyrowaveLaunchIntent: Intent? = null

    /** The large performance overlay (GamePerfUpdateRunnable kind 0), over the stream when enabled. */
    val performanceOverlayBig: TextView by lazy {
        TextView(this).also { addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
    }

    /** Runs [block] off the main thread as the runtime task [name], replacing the one running under that name. */
    fun launchReplacingRuntimeIo(name: String, block: suspend CoroutineScope.() -> Unit): Job = runtimeTasks.launch(name, Dispatchers.IO, block)

    /** The on-screen controls, made on the first show from the command center. */
    @JvmField var keyBoardController: KeyBoardController? = null

    /** The content frame that holds the stream and its overlays. */
    val rootView: View get() = findViewById<View>(android.R.id.content)!!

    /** A key from the on-screen controls, sent as a hardware key would be. */
    fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean =
        if (event.action == KeyEvent.ACTION_DOWN) onKeyDown(keyCode, event) else onKeyUp(keyCode, event)

    fun mouseButtonEvent(button: Int, down: Boolean) {
        if (!connected) return
        if (down) conn?.sendMouseButtonDown(button.toByte()) else conn?.sendMouseButtonUp(button.toByte())
    }

    /** The command center covers the HUD while it is open, unless the HUD is being previewed. */
    @JvmField var novaHudCovered = false
    @JvmField var novaHudPreviewing = false

    fun applyNovaHudCovered() {
        novaHud?.hudView?.visibility = if (novaHudCovered && !novaHudPreviewing) View.INVISIBLE else View.VISIBLE
    }

    fun updateFloatingButtonVisibility(visible: Boolean) {
        floatingMenuButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmField var keyBoardLayoutController: KeyBoardLayoutController? = null

    /** Where a touch on a companion display's deck went down and last moved, and whether it moved past a tap. */
    private var deckDownX = 0f
    private var deckDownY = 0f
    private var deckLastX = 0f
    private var deckLastY = 0f
    private var deckMoved = false

    /**
     * A touch on the stream or on a companion display's deck (PcViewTouchListener): the finger's travel moves the host's
     * mouse, and a touch that stays put clicks its left button.
     */
    fun handleMotionEvent(view: View, event: MotionEvent): Boolean {
        if (!connected) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                deckDownX = event.x; deckDownY = event.y; deckLastX = event.x; deckLastY = event.y
                deckMoved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = (event.x - deckLastX).toInt()
                val dy = (event.y - deckLastY).toInt()
                if (dx != 0 || dy != 0) {
                    conn?.sendMouseMove(dx.toShort(), dy.toShort())
                    deckLastX += dx; deckLastY += dy
                }
                val slop = android.view.ViewConfiguration.get(view.context).scaledTouchSlop
                if (Math.abs(event.x - deckDownX) > slop || Math.abs(event.y - deckDownY) > slop) deckMoved = true
            }
            MotionEvent.ACTION_UP -> if (!deckMoved) {
                mouseButtonEvent(1, true)
                mouseButtonEvent(1, false)
            }
        }
        return true
    }

    /** Where a physical mouse over the stream last was (NaN: not seen since it came in). */
    private var mouseLastX = Float.NaN
    private var mouseLastY = Float.NaN

    /** A physical mouse over the stream: its travel moves the host's mouse; its buttons and wheel are the host's. */
    fun handleMouseEvent(event: MotionEvent): Boolean {
        if (!connected || !event.isFromSource(InputDevice.SOURCE_MOUSE)) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_MOVE -> {
                if (!mouseLastX.isNaN()) conn?.sendMouseMove((event.x - mouseLastX).toInt().toShort(), (event.y - mouseLastY).toInt().toShort())
                mouseLastX = event.x; mouseLastY = event.y
            }
            MotionEvent.ACTION_HOVER_EXIT -> mouseLastX = Float.NaN
            MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.ACTION_BUTTON_RELEASE -> mouseButtonEvent(
                when (event.actionButton) { MotionEvent.BUTTON_SECONDARY -> 3; MotionEvent.BUTTON_TERTIARY -> 2; else -> 1 },
                event.actionMasked == MotionEvent.ACTION_BUTTON_PRESS)
            MotionEvent.ACTION_SCROLL -> MoonBridge.sendMouseHighResScroll((event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 120).toInt().toShort())
        }
        return true
    }

    /** Shows or hides the performance overlay (the command center's "perf stats", NovaQuickMenuLambda58). */
    fun toggleHUD() {
        prefConfig.enablePerfOverlay = !prefConfig.enablePerfOverlay
        performanceOverlayBig.visibility = if (prefConfig.enablePerfOverlay) View.VISIBLE else View.GONE
    }

    // The stream's media samples (PerfSampleRunnable, UploadDoctorSample, GamePollWifiFacts): the last
    // sample each reader keeps, this session's Doctor figures, the network evidence with its Wi-Fi
    // reads (one in flight, at most every 5 s, dropped when the epoch moved on) and the one telemetry
    // upload allowed in flight.
    @JvmField internal var lastCommandCenterMedia: com.calmerix.nova.ui.NovaCommandCenterMediaSample? = null
    @JvmField var lastCompanionPerfSample: com.calmerix.nova.binding.video.PerfOverlaySample? = null
    @JvmField var latestControlRttMs = 0
    @JvmField var configuredHudTargetFps = 0.0
    @JvmField var configuredDisplayRefreshRateHz = 0.0
    @JvmField var reconnectRecoveryTracker: ReconnectRecoveryTracker? = null
    @JvmField var novaResilienceManager: NovaResilienceManager? = null
    /** The reconnect overlay hidden when the stream has finished (GameLambda47 5). */
    @JvmField internal var novaReconnectOverlay: com.calmerix.nova.ui.ReconnectOverlay? = null
    @JvmField val doctorTelemetry = NovaDoctorTelemetry()
    @JvmField val networkEvidence = NovaNetworkEvidence.Tracker()
    @JvmField var wifiReadAt = 0L
    @Volatile @JvmField var wifiReadEpoch = 0L
    @JvmField val wifiReadPending = AtomicBoolean()
    @JvmField val doctorTelemetryUploadGate = NovaDoctorTelemetry.UploadGate()
    @JvmField val doctorTelemetryUploadFailureLogged = AtomicBoolean()

    /** A Wi-Fi read of this epoch joins the network evidence (GamePollWifiFactsLambda kind 0). */
    fun applyWifiEvidence(wifi: NovaNetworkEvidence.Wifi, summary: String) {
        GamePollWifiFactsLambda(wifiReadEpoch, this, wifi)()
        LimeLog.info("Nova: Wi-Fi $summary")
    }

    /** The host took the live telemetry of [sessionId] while upload [token] still held the slot. */
    fun recordDoctorTelemetrySubmission(client: PolarisApiClient, sessionId: String, body: JSONObject, token: Long, coherent: Boolean,
        status: PolarisSessionStatus, request: okhttp3.Request?) {
        if (client !== novaApiClient || doctorTelemetryUploadGate.retired.get() != token) return
        doctorTelemetry.lastSubmission = NovaDoctorTelemetry.Submission(sessionId, status.sessionGeneration, body, coherent)
    }

    /**
     * Once a second while connected, the renderer's figures become the media sample that every reader
     * takes (PerfSampleRunnable): frames shown since the last sample, the host's last status; readings
     * the renderer doesn't keep (loss, RTT, decode time) go as unknown.
     */
    @JvmField val perfSampler: Runnable = object : Runnable {
        private var lastAt = 0L
        private var lastFrames = 0

        override fun run() {
            if (!connected || isFinishing) return
            val now = SystemClock.elapsedRealtime()
            val frames = decoderRenderer?.framesSubmitted ?: 0
            val fps = if (lastAt > 0L && now > lastAt) (frames - lastFrames) * 1000.0 / (now - lastAt) else 0.0
            lastAt = now
            lastFrames = frames
            val status = lastPolarisSessionStatus
            val config = conn?.context?.streamConfig
            val sample = com.calmerix.nova.binding.video.PerfOverlaySample(now, status?.sessionGeneration ?: 0L, status?.encoder?.codec.orEmpty(),
                0, false, config?.width ?: displayWidth, config?.height ?: displayHeight, fps, fps, frames.toLong(), -1L, -1L, -1.0, 0, 0, -1.0, null)
            PerfSampleRunnable(novaApiClient, this@Game, conn, status, sample, null).run()
            timerHandler.postDelayed(this, 1000)
        }
    }

    /** The recap begins with the launch: its role, the settings it asked for and the host (latest begun in the store). */
    fun beginStreamRecap() {
        streamRecap.launch(NovaStreamRecap.Launch(
            if (watchOnlyRequested) NovaMomentReport.StreamRole.WATCHER else NovaMomentReport.StreamRole.OWNER,
            NovaMomentReport.requested(prefConfig.width, prefConfig.height, prefConfig.fps.toFloat(), prefConfig.bitrate, prefConfig.videoFormat.name),
            intent.getBooleanExtra("ReconnectRequested", false), host,
        ))
        NovaStreamRecapStore.process.latestBegun = streamRecap.generation
    }

    /** At the stream's end its recap is built once, with the end set at teardown (UNKNOWN when none was), and published. */
    fun publishStreamRecap() {
        val now = SystemClock.elapsedRealtime()
        streamRecap.finish(streamRecapEnd ?: NovaStreamRecap.End.UNKNOWN, streamRecapErrorCode, now,
            Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), networkEvidence.snapshot(now, true))?.let(NovaStreamRecapStore.process::publish)
    }

    /** The stream view's zoom and pan, which GameLambda47 case 1 sets from the preferences when the view is made. */
    val panZoomHandler by lazy { PanZoomHandler(streamContainer!!) }

    /** The on-screen controller, once the command center has turned it on. */
    @JvmField var virtualController: com.calmerix.nova.binding.input.virtual_controller.VirtualController? = null

    /** Puts the on-screen controller over the stream, its elements shown. */
    fun initVirtualController() {
        virtualController = com.calmerix.nova.binding.input.virtual_controller.VirtualController(conn, rootView as android.widget.FrameLayout, this).apply {
            showEnabledElements()
            buttonConfigure.visibility = View.VISIBLE
        }
    }

    /** Set once the host's event stream has told of this stream's own session. */
    @JvmField var polarisSseSawCurrentSessionEvent = false

    /** Set once the host's end of the session has been handled. */
    @JvmField var hostSessionEnded = false

    /** The session ended at the host: the recap tells so, and leaving does not end it again. */
    fun markLocalSessionEnd() {
        streamRecapEnd = streamRecapEnd ?: NovaStreamRecap.End.HOST_END_REPORTED
    }
}

/** The nova_prefs keys under which leaving a profile app on this host is recorded: by host PC and by address. */
fun keysFor(uuid: String?, host: String?): List<String> = listOfNotNull(uuid?.let { "space_left_$it" }, host?.let { "space_left_host_$it" })

/** The device name the host keeps learned launch profiles under. */
fun getModel(): String = Build.MODEL ?: "Android"

/** The codec a launch forces, as the host names it; empty when the client chooses. */
fun hdrQueryCodec(format: PreferenceConfiguration.FormatOption): String = when (format) {
    PreferenceConfiguration.FormatOption.FORCE_H264 -> "h264"
    PreferenceConfiguration.FormatOption.FORCE_HEVC -> "hevc"
    PreferenceConfiguration.FormatOption.FORCE_AV1 -> "av1"
    PreferenceConfiguration.FormatOption.FORCE_PYROWAVE -> "pyrowave"
    PreferenceConfiguration.FormatOption.AUTO -> ""
}

/** The host took (or refused, [sent] false) the presentation [report] sent for [why] (GameLambda58 case 3). */
fun Game.Companion.clientPresentationSent(report: Game.ClientPresentationReport, why: com.calmerix.nova.runtime.PresentationReportCadence.Why, sent: Boolean) =
    LimeLog.info("Nova: client presentation ${report.key} (${report.status}, ${report.appliedRefreshRate} Hz) $why ${if (sent) "sent" else "not taken"}")

/**
 * The stream display's step of the start, as GameLambda49 runs it with the start's holders: when [matchRate], picks
 * [display]'s mode of its current size whose refresh rate carries [fps] best (a whole multiple of it, else the
 * highest), asks [game]'s window for it and keeps it in [mode]; [found] tells that one was picked, [exact] that
 * its rate is a whole multiple of [fps], [changed] that it differs from the display's current mode.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun Game.Companion.onCreateDisplayCallback(found: BooleanRef, mode: Ref.ObjectRef<out Any>, matchRate: Boolean, prefs: android.content.SharedPreferences,
    game: Game, display: Display, exact: BooleanRef, changed: BooleanRef, fps: Int) {
    if (!matchRate || fps <= 0) return
    val current = display.mode
    val sameSize = display.supportedModes.filter { it.physicalWidth == current.physicalWidth && it.physicalHeight == current.physicalHeight }
    val multiple = sameSize.filter { Math.round(it.refreshRate) % fps == 0 }.minByOrNull { it.refreshRate }
    val chosen = multiple ?: sameSize.maxByOrNull { it.refreshRate } ?: return
    (mode as Ref.ObjectRef<Any?>).element = chosen
    found.element = true
    exact.element = multiple != null
    changed.element = chosen.modeId != current.modeId
    game.window.attributes = game.window.attributes.apply { preferredDisplayModeId = chosen.modeId }
    game.configuredDisplayRefreshRateHz = chosen.refreshRate.toDouble()
}

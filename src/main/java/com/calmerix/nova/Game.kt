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
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.app.NotificationCompat

import com.calmerix.nova.api.DisplayPreviewSession
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.binding.audio.AndroidAudioRenderer
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.binding.input.ControllerHandler
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardController
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardLayoutController
import com.calmerix.nova.binding.video.FramePacingPolicy
import com.calmerix.nova.binding.video.MediaCodecDecoderRenderer
import com.calmerix.nova.binding.video.sourcetime.DisplayPresentationCapability
import com.calmerix.nova.manager.LaunchRefusalReason
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.nvstream.NvConnectionListener
import com.calmerix.nova.nvstream.StreamConfiguration
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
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
import com.calmerix.nova.ui.NovaQuickMenuContent
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.ui.panel.NovaPanelFrame
import com.calmerix.nova.ui.panel.of
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView

import org.json.JSONObject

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
    @JvmField var controllerHandler: ControllerHandler? = null
    @JvmField var audioHapticEngine: AudioHapticEngine? = null
    @JvmField var gyroAimController: GyroAimController? = null
    private var disconnectReceiver: GameBroadcastReceiver? = null
    private var usbDriverBound = false
    private val usbDriverConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val handler = controllerHandler ?: return
            (service as? UsbDriverService.UsbDriverBinder)?.startOwned(handler, this@Game, prefConfig, true, false)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        prefConfig = PreferenceConfiguration.readPreferences(this)
        val intent = intent
        host = intent.getStringExtra("Host")
        pcName = intent.getStringExtra("PcName")
        appName = intent.getStringExtra("AppName")
        appId = intent.getIntExtra("AppId", 0)
        appUUID = intent.getStringExtra("AppUUID")
        watchOnlyRequested = intent.getBooleanExtra("WatchOnly", false)
        resumeExistingRequested = intent.getBooleanExtra("ResumeExisting", false)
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

        val config = StreamConfiguration(
            NvApp(appId, appName, appUUID, false), prefConfig.width, prefConfig.height,
            prefConfig.fps.toFloat(), prefConfig.bitrate,
        )
        config.enableHdr = prefConfig.enableHdr
        config.playLocalAudio = prefConfig.playHostAudio
        conn = NvConnection(
            ComputerDetails.AddressTuple(host!!, intent.getIntExtra("Port", 47989)),
            intent.getIntExtra("HttpsPort", 47984), uniqueId, config, AndroidCryptoProvider(this), serverCert,
        )
        controllerHandler = ControllerHandler(conn!!)
        if (prefConfig.usbDriver) {
            usbDriverBound = bindService(Intent(this, UsbDriverService::class.java), usbDriverConnection, Context.BIND_AUTO_CREATE)
        }
        disconnectReceiver = GameBroadcastReceiver(0, this).also {
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(it, IntentFilter(DISCONNECT_ACTION), Context.RECEIVER_NOT_EXPORTED)
            else registerReceiver(it, IntentFilter(DISCONNECT_ACTION))
        }
        decoderRenderer = MediaCodecDecoderRenderer()
        streamContainer = StreamContainer(this).also {
            it.addSurfaceCallback(this)
            it.setDesiredAspectRatio(prefConfig.width.toDouble() / prefConfig.height)
            setContentView(it)
        }
        gameMenuCallbacks = NovaQuickMenu(this)
        addContentView(ComposeView(this).apply {
            setContent { NovaComposeTheme { NovaPanelFrame(of(this@Game).panel) { page -> NovaQuickMenuContent(this, page, gameMenuCallbacks!!) } } }
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        connecting = true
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
        val audioContext = streamingDisplay?.let { createDisplayContext(it) } ?: this
        val audioRenderer = AndroidAudioRenderer(audioContext, prefConfig.playHostAudio)
        val connection = conn!!
        val renderer = decoderRenderer!!
        Thread({ connection.start(audioRenderer, renderer, this) }, "NovaConnection").start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}

    override fun stageStarting(stage: String) {
        LimeLog.info("Starting $stage")
    }

    override fun stageComplete(stage: String) {}

    /** A failed launch is tried again while the host gave no answer; any other failure is shown. */
    override fun stageFailed(stage: String, portFlags: Int, errorCode: Int): Boolean {
        if (errorCode == 0 && portFlags == 0 && !isFinishing && stage == appName) return true
        runOnUiThread {
            if (displayedFailureDialog) return@runOnUiThread
            displayedFailureDialog = true
            LimeLog.severe("$stage failed: $errorCode")
            var text = getString(R.string.conn_error_msg) + " " + stage + " (error " + errorCode + ")"
            if (errorCode == -408) text += "\n\n" + getString(R.string.error_msg_timeout)
            if (portFlags != 0) text += "\n\n" + getString(R.string.check_ports_msg) + "\n" + MoonBridge.stringifyPortFlags(portFlags, "\n")
            showGenericErrorDialog(text)
        }
        return false
    }

    override fun connectionStarted() {
        runOnUiThread {
            connected = true
            connecting = false
            isStreamActive = true
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            showStreamNotification()
            startAudioHapticsAndGyro()
            TileService.requestListeningState(this, ComponentName(this, NovaQsTile::class.java))
        }
    }

    /** Audio haptics and gyro aim, each as its setting says. */
    private fun startAudioHapticsAndGyro() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        audioHapticEngine = AudioHapticEngine().also { engine ->
            engine.mode = prefs.getString("nova_audio_haptics", "off") ?: "off"
            if (engine.mode != "off") {
                engine.vibrator = if (Build.VERSION.SDK_INT >= 31) getSystemService(VibratorManager::class.java)?.defaultVibrator
                else @Suppress("DEPRECATION") getSystemService(VIBRATOR_SERVICE) as? Vibrator
            }
        }
        AndroidAudioRenderer.hapticEngine = audioHapticEngine
        val gyro = GyroAimController(this)
        gyroAimController = gyro
        gyro.onMouseDelta = { dx, dy -> if (connected) conn?.sendMouseMove(dx.toShort(), dy.toShort()) }
        gyro.enabled = prefs.getBoolean("nova_gyro_aim", false)
        if (gyro.enabled) {
            gyro.sensitivity = prefs.getInt("nova_gyro_sensitivity", 100) / 100.0f
            gyro.invertY = prefs.getBoolean("nova_gyro_invert_y", false)
            val sensorManager = getSystemService(SensorManager::class.java)
            gyro.sensorManager = sensorManager
            sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let { sensorManager.registerListener(gyro, it, SensorManager.SENSOR_DELAY_GAME) }
        }
    }

    private fun showStreamNotification() {
        val nm = getSystemService(NotificationManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(NotificationChannel("nova_streaming", "Streaming", NotificationManager.IMPORTANCE_LOW))
        }
        val flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        val content = PendingIntent.getActivity(this, 0, Intent().setClass(this, Game::class.java).setFlags(flags), PendingIntent.FLAG_IMMUTABLE)
        val close = PendingIntent.getActivity(
            this, 1, Intent().setClass(this, Game::class.java).setAction(DISCONNECT_ACTION).setFlags(flags), PendingIntent.FLAG_IMMUTABLE,
        )
        nm.notify(
            STREAM_NOTIFICATION_ID,
            NotificationCompat.Builder(this, "nova_streaming")
                .setSmallIcon(R.drawable.ic_nova_star_foreground)
                .setContentTitle(appName?.ifEmpty { null } ?: "Streaming")
                .setContentText("Connected to ${pcName ?: "Host"}")
                .setSubText("Nova")
                .setOngoing(true)
                .setContentIntent(content)
                .addAction(NotificationCompat.Action(0, "Close", close))
                .build(),
        )
    }

    override fun connectionTerminated(errorCode: Int) {
        runOnUiThread {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            if (displayedFailureDialog) return@runOnUiThread
            displayedFailureDialog = true
            LimeLog.severe("Connection terminated: $errorCode")
            stopConnection()
            if (errorCode == 0) {
                finish()
                return@runOnUiThread
            }
            val code = if (Math.abs(errorCode) > 1000) Integer.toHexString(errorCode) else errorCode.toString()
            showGenericErrorDialog(getString(R.string.conn_terminated_msg) + "\n\n" + getString(R.string.error_code_prefix) + " " + code)
        }
    }

    override fun connectionStatusUpdate(connectionStatus: Int) {}

    override fun rumble(controllerNumber: Short, lowFreqMotor: Short, highFreqMotor: Short) {
        runOnUiThread { controllerHandler?.handleRumble(controllerNumber, lowFreqMotor, highFreqMotor) }
    }

    override fun displayMessage(message: String?) {
        lastConnectionMessage = message
    }

    /** The error dialog: leaving ends the activity, reconnect starts the stream again. */
    fun showGenericErrorDialog(message: String) {
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this)
            .setTitle(R.string.conn_terminated_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setNeutralButton(R.string.nova_conn_reconnect) { _, _ -> relaunchStream() }
            .show()
    }

    fun relaunchStream() {
        val again = Intent(intent).setAction(null).putExtra("ReconnectRequested", true)
        finish()
        startActivity(again)
    }

    /** Ends the stream from the user's side (notification, tile, broadcast or back). */
    fun disconnect() {
        stopConnection()
        finish()
    }

    /** Opens the command center (the floating button, a controller's menu combination). */
    fun showGameMenuFromDisplay(displayId: Int, device: ControllerHandler.GenericControllerContext?) {
        gameMenuCallbacks?.open(device)
    }

    /** Keys go to the host only while the stream runs. */
    fun canSendCommandKeys(): Boolean = connected && conn != null

    /** Quits the game at the host, then leaves the stream. */
    fun endSession() {
        val connection = conn
        if (connection != null) Thread({ runCatching { connection.quitApp(null) } }, "NovaEndSession").apply { start(); join(5000) }
        disconnect()
    }

    /** Stops the connection once; the stream notification goes with it. */
    fun stopConnection() {
        if (connecting || connected) {
            connecting = false
            connected = false
            isStreamActive = false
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
    }

    fun closeCompanionControls(keepDismissed: Boolean, notify: Boolean) {
        if (!keepDismissed) companionControlsDismissedByUser = false
        companionControlDisplay = null
        companionControlDisplayId = Display.INVALID_DISPLAY
    }

    fun updatePipAutoEnter() {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        (connected && controllerHandler?.handleButtonDown(event) == true) || sendKey(event, KEY_DOWN) || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean =
        (connected && controllerHandler?.handleButtonUp(event) == true) || sendKey(event, KEY_UP) || super.onKeyUp(keyCode, event)

    override fun onGenericMotionEvent(event: MotionEvent): Boolean =
        (connected && controllerHandler?.handleMotionEvent(event) == true) || super.onGenericMotionEvent(event)

    private fun sendKey(event: KeyEvent, direction: Byte): Boolean {
        val code = event.keyCode
        val vk = when (code) {
            in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> 0x41 + code - KeyEvent.KEYCODE_A
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> 0x30 + code - KeyEvent.KEYCODE_0
            KeyEvent.KEYCODE_ENTER -> 0x0D
            KeyEvent.KEYCODE_SPACE -> 0x20
            KeyEvent.KEYCODE_DEL -> 0x08
            KeyEvent.KEYCODE_TAB -> 0x09
            KeyEvent.KEYCODE_SHIFT_LEFT -> 0xA0
            KeyEvent.KEYCODE_CTRL_LEFT -> 0xA2
            KeyEvent.KEYCODE_ALT_LEFT -> 0xA4
            KeyEvent.KEYCODE_META_LEFT -> 0x5B
            KeyEvent.KEYCODE_ESCAPE -> 0x1B
            KeyEvent.KEYCODE_DPAD_LEFT -> 0x25
            KeyEvent.KEYCODE_DPAD_UP -> 0x26
            KeyEvent.KEYCODE_DPAD_RIGHT -> 0x27
            KeyEvent.KEYCODE_DPAD_DOWN -> 0x28
            KeyEvent.KEYCODE_COMMA -> 0xBC
            KeyEvent.KEYCODE_PERIOD -> 0xBE
            else -> return false
        }
        if (!connected) return false
        conn?.sendKeyboardInput(vk.toShort(), direction, modifiers(event), 0)
        return true
    }

    private fun modifiers(event: KeyEvent): Byte =
        ((if (event.isShiftPressed) 0x01 else 0) or (if (event.isCtrlPressed) 0x02 else 0) or (if (event.isAltPressed) 0x04 else 0)).toByte()

    override fun onDestroy() {
        super.onDestroy()
        stopConnection()
        controllerHandler?.stop()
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

    /** The on-screen controls, made on the first show from the command center. */
    @JvmField var keyBoardController: KeyBoardController? = null
    @JvmField var keyBoardLayoutController: KeyBoardLayoutController? = null

    /** The content frame that holds the stream and its overlays. */
    val rootView: View get() = findViewById<View>(android.R.id.content)

    /** Shows or hides the on-screen keyboard. */
    fun toggleKeyboard() {
        val keyboard = keyBoardLayoutController ?: KeyBoardLayoutController(rootView as FrameLayout, this, prefConfig).also { keyBoardLayoutController = it }
        if (keyboard.isShown) keyboard.hide(false) else keyboard.show()
    }

    /** A key from the on-screen controls, sent as a hardware key would be. */
    fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean =
        if (event.action == KeyEvent.ACTION_DOWN) onKeyDown(keyCode, event) else onKeyUp(keyCode, event)

    fun mouseButtonEvent(button: Int, down: Boolean) {
        if (!connected) return
        if (down) conn?.sendMouseButtonDown(button.toByte()) else conn?.sendMouseButtonUp(button.toByte())
    }
}

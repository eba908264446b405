package com.calmerix.nova.nvstream

import android.app.ActivityManager
import com.calmerix.nova.GameLambda86
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.hosts.NovaHostEvidence
import com.calmerix.nova.hosts.NovaHostFeature
import com.calmerix.nova.nvstream.av.audio.AudioRenderer
import com.calmerix.nova.nvstream.av.video.VideoDecoderRenderer
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.HostHttpResponseException
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.nvstream.jni.MoonBridge
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.Semaphore
import javax.crypto.spec.SecretKeySpec

/**
 * One stream to a host: launches (or resumes) the app over [NvHTTP], then hands the session to the
 * streaming core through [MoonBridge] and passes the user's input on to it.
 */
class NvConnection(
    host: ComputerDetails.AddressTuple,
    httpsPort: Int,
    uniqueId: String,
    config: StreamConfiguration,
    cryptoProvider: AndroidCryptoProvider,
    serverCert: X509Certificate?,
) {
    val context: ConnectionContext
    private val http = NvHTTP(host, httpsPort, uniqueId, serverCert, cryptoProvider)

    /** Input is not sent while a test monkey drives the device. */
    val isMonkey: Boolean = ActivityManager.isUserAMonkey()

    @Volatile var lastHostRefusal: HostRefusal? = null
    @Volatile var lastOutputRefusal: HostRefusal? = null
    @Volatile var attemptedFreshPyroWaveHdr = false
    /** A watch joins the game the host runs and never launches one. */
    @JvmField var watchOnly = false

    /** The host's evidence and the feature this launch needed, when the host refused it. */
    internal var permissionAttempt: Pair<NovaHostEvidence, NovaHostFeature>? = null

    init {
        val random = SecureRandom()
        val key = ByteArray(16).also(random::nextBytes)
        context = ConnectionContext(host, config, SecretKeySpec(key, "AES"), random.nextInt())
    }

    /**
     * Asks the host to run the app: resumes it when this client's session is running it, else
     * launches it (a watch only joins it where it runs). False when the host answers without starting a session.
     */
    @Throws(java.io.IOException::class, org.xmlpull.v1.XmlPullParserException::class)
    fun startApp(): Boolean {
        val serverInfo = http.getServerInfo(true)
        context.serverAppVersion = NvHTTP.getServerVersion(serverInfo)
        context.serverGfeVersion = NvHTTP.getXmlString(serverInfo, "GfeVersion", false)
        context.serverCodecModeSupport = NvHTTP.getServerCodecModeSupport(serverInfo).toInt()
        val app = context.streamConfig.app
        val running = NvHTTP.getXmlString(serverInfo, "currentgame", false)?.toIntOrNull() ?: 0
        if (running != 0 && running != app.appId) {
            // Another game holds the host; the user has to end it first.
            throw HostHttpResponseException(400, "Another game is running on the host")
        }
        if (watchOnly && running != app.appId) throw HostHttpResponseException(400, "The game to watch is not running on the host")
        return if (running == app.appId && NvHTTP.getCurrentGameOwned(serverInfo) == true) {
            http.resumeApp(context)
        } else {
            http.launchApp(context, app.appId, context.streamConfig.enableHdr)
        }
    }

    /** Launches the app, then starts the core's connection stages on this thread. */
    fun start(audioRenderer: AudioRenderer, videoDecoderRenderer: VideoDecoderRenderer, connectionListener: NvConnectionListener) =
        GameLambda86(this, connectionListener, videoDecoderRenderer, audioRenderer, 5).run()

    /** Ends the core's connection; the permit taken at start is given back. */
    fun stop() {
        synchronized(MoonBridge::class.java) {
            if (MoonBridge.stopConnection()) connectionAllowed.release()
            MoonBridge.cleanupBridge()
        }
    }

    /** Quits the running game on the host. */
    fun quitApp(sessionToken: String?): Boolean = http.quitApp(sessionToken)

    fun sendKeyboardInput(keyMap: Short, keyDirection: Byte, modifier: Byte, flags: Byte) {
        if (!isMonkey) MoonBridge.sendKeyboardInput(keyMap, keyDirection, modifier, flags)
    }

    fun sendMouseMove(deltaX: Short, deltaY: Short) {
        if (!isMonkey) MoonBridge.sendMouseMove(deltaX, deltaY)
    }

    fun sendMouseButtonDown(button: Byte) {
        if (!isMonkey) MoonBridge.sendMouseButton(MoonBridge.BUTTON_ACTION_PRESS, button)
    }

    fun sendMouseButtonUp(button: Byte) {
        if (!isMonkey) MoonBridge.sendMouseButton(MoonBridge.BUTTON_ACTION_RELEASE, button)
    }

    fun sendTouchEvent(eventType: Byte, pointerId: Int, x: Float, y: Float, pressure: Float): Int =
        if (isMonkey) 0 else MoonBridge.sendTouchEvent(eventType, pointerId, x, y, pressure)

    fun sendControllerInput(
        controllerNumber: Short, activeGamepadMask: Short, buttonFlags: Int, leftTrigger: Byte, rightTrigger: Byte,
        leftStickX: Short, leftStickY: Short, rightStickX: Short, rightStickY: Short,
    ) {
        if (!isMonkey) {
            MoonBridge.sendMultiControllerInput(
                controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
                leftStickX, leftStickY, rightStickX, rightStickY,
            )
        }
    }

    fun sendUtf8Text(text: String) {
        if (!isMonkey) MoonBridge.sendUtf8Text(text)
    }

    companion object {
        /** One stream at a time runs in the core. */
        @JvmField val connectionAllowed = Semaphore(1)
    }
}

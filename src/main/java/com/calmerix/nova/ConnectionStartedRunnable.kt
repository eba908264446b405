/*
 * Runs when the stream connection comes up. It clears the one-shot ready flag, updates the
 * overlay, and sets the connection flags and the recap start time on `game`. It then restarts the
 * live bitrate polling task and builds the audio-haptic engine and gyro aim controller from the
 * default preferences. It posts an ongoing stream notification and schedules grab, system-UI and
 * ping work through `game.timerHandler`. All state lives on `game`, so this runnable keeps no
 * fields of its own.
 */
package com.calmerix.nova

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.SystemClock
import android.os.Vibrator
import android.os.VibratorManager
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.preference.r8.PreferenceManager
import com.calmerix.nova.binding.audio.AndroidAudioRenderer
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.AudioHapticEngine
import com.calmerix.nova.ui.GyroAimController
import com.calmerix.nova.ui.NovaHapticCue
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.ui.NovaSpacesCopy
import com.calmerix.nova.utils.UiHelper
import kotlinx.coroutines.Dispatchers

class ConnectionStartedRunnable(private val game: Game) : Runnable {
    override fun run() {
        // Reading and then clearing `provablyComposite` means the CONNECTED haptic and the
        // "connected to" message fire only for the run that finds it set; later runs pass a null
        // message.
        val confirmation = game.connectionConfirmation
        val wasReady = confirmation.provablyComposite
        confirmation.provablyComposite = false
        if (wasReady) game.streamContainer?.let {
            NovaHaptics.play(it.context, it, NovaHapticCue.CONNECTED)
        }
        game.novaProgressOverlay?.updateState(
            state = "input_ready",
            message = if (wasReady) {
                // A null or blank `pcName` yields an empty message rather than null, so the ready
                // state still reports a message with no host name.
                game.pcName?.takeIf(String::isNotBlank)
                    ?.let { game.getString(R.string.nova_connected_to, it) }.orEmpty()
            } else null,
        )
        game.timerHandler?.postDelayed(game.Runnable_ToggleGrab, 350L)
        game.companionControlReopenGeneration.incrementAndGet()
        // Clears the dismissed flag before `showCompanionControls` runs further down, so an
        // earlier dismissal does not carry into this connection.
        game.companionControlsDismissedByUser = false

        game.connected = true
        game.connecting = false
        Game.isStreamActive = true
        val streamRecap = game.streamRecap
        val now = SystemClock.elapsedRealtime()
        // `connectedAt` is written once per recap: not after it finished, not if already set, and
        // never with 0, which stays the "unset" value.
        if (!streamRecap.finished && streamRecap.connectedAt == 0L && now > 0L) {
            streamRecap.connectedAt = now
        }

        val api = game.novaApiClient
        val conn = game.conn
        if (api != null && conn != null) {
            // Cancelling by name first means a repeated run replaces the previous poller instead
            // of adding a second one.
            game.runtimeTasks.cancel("NovaStreamBitrateStatus")
            game.runtimeTasks.launch(
                "NovaStreamBitrateStatus",
                Dispatchers.IO,
                game.AttachNovaLiveBitrateRunnable(api, conn),
            )
        }

        game.stopBackgroundResumeWindow()
        game.syncDisconnectResumeTimeoutPolicy()
        game.syncPolarisCursorVisibility()
        game.schedulePolarisLiveSessionStatusRefresh()

        // Companion controls are skipped only for this one fixed app UUID.
        if (game.appUUID != "8CB5C136-DA67-4F99-B4A1-F9CD35005CF4") {
            game.showCompanionControls()
        }

        if (game.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(game), Context.MODE_PRIVATE)
                .getBoolean("nova_polaris_hud", false)) {
            game.showNovaHud()
        }

        // Audio haptics engine
        game.audioHapticEngine = AudioHapticEngine().also { engine ->
            val prefs = game.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(game), Context.MODE_PRIVATE
            )
            // A missing preference falls back to "off", and then no vibrator is fetched. On API
            // 31+ the default vibrator comes from `VibratorManager`.
            engine.mode = prefs.getString("nova_audio_haptics", "off") ?: "off"
            if (engine.mode != "off") {
                engine.vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    (game.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)
                        ?.defaultVibrator
                } else {
                    @Suppress("DEPRECATION")
                    game.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                }
            }
        }
        // The renderer reads the engine through a static field, so each connection replaces
        // whatever engine the previous one set.
        AndroidAudioRenderer.hapticEngine = game.audioHapticEngine

        // Gyro aim
        game.gyroAimController = GyroAimController(game).also { ctrl ->
            ctrl.onMouseDelta = { dx, dy ->
                if (game.connected) game.conn?.sendMouseMove(dx.toShort(), dy.toShort())
            }
        }
        val gyro = game.gyroAimController!!
        val gyroContext = gyro.context
        val gyroPrefs = gyroContext.getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(gyroContext), Context.MODE_PRIVATE
        )
        gyro.enabled = gyroPrefs.getBoolean("nova_gyro_aim", false)
        if (gyro.enabled) {
            // Sensitivity is stored as a percentage, so for example 100 becomes 1.0f and 150
            // becomes 1.5f.
            gyro.sensitivity = gyroPrefs.getInt("nova_gyro_sensitivity", 100) / 100.0f
            gyro.invertY = gyroPrefs.getBoolean("nova_gyro_invert_y", false)
            val sensorManager = gyroContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            gyro.sensorManager = sensorManager
            val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
            // Without a gyroscope, `enabled` stays true but no listener is registered, so no
            // deltas arrive.
            if (sensor != null) {
                gyro.sensorManager?.registerListener(gyro, sensor, SensorManager.SENSOR_DELAY_GAME)
            }
        }

        // Stream notification
        run {
            val streamName = game.appName ?: "Streaming"
            val hostName = game.pcName ?: "Host"
            val showNotification = game.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(game), Context.MODE_PRIVATE
            ).getBoolean("nova_stream_notification", true)

            if (showNotification) {
                // Notification channels exist only on API 26+. On older versions the
                // "nova_streaming" id given to the builder is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val streamChannel =
                        NovaNotificationChannels.createStreamingChannel(game)
                            .let(NovaNotificationChannels::applyActiveStreamDescription)
                            .let(NovaNotificationChannels::hideChannelBadge)
                    val nm = game.getSystemService(NotificationManager::class.java)
                    nm?.createNotificationChannel(streamChannel)
                }

                val contentIntent = Intent().setClass(game, Game::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // Request codes 0 and 1 plus the DISCONNECT action keep the two PendingIntents
                // distinct. SINGLE_TOP with REORDER_TO_FRONT brings the existing `Game` forward.
                val contentPending = PendingIntent.getActivity(game, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE)
                val disconnectIntent = Intent().setClass(game, Game::class.java)
                    .setAction("com.calmerix.nova.DISCONNECT")
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                val disconnectPending = PendingIntent.getActivity(game, 1, disconnectIntent, PendingIntent.FLAG_IMMUTABLE)

                val notification = NotificationCompat.Builder(game, "nova_streaming")
                    .setSmallIcon(R.drawable.ic_nova_star_foreground)
                    .setContentTitle(streamName.ifEmpty { "Streaming" })
                    .setContentText("Connected to $hostName")
                    .setSubText("Nova")
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(contentPending)
                    .addAction(NotificationCompat.Action(0, "Close", disconnectPending))
                    .setColor(NovaSpacesCopy.getAccentColor(game))
                    .build()
                val nm = game.getSystemService(NotificationManager::class.java)
                // The fixed id 9001 means each new connection replaces the previous stream
                // notification rather than stacking another one.
                nm?.notify(9001, notification)
            }
        }

        game.updatePipAutoEnter()

        game.timerHandler!!.postDelayed(game.Runnable_ToggleGrab, 500)

        // Prevent screen from sleeping while streaming is active
        game.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        UiHelper.setGameModeStatus(game, true, false)

        // `connected` was set true above, so here only the clipboard preference decides.
        if (game.connected && game.prefConfig.smartClipboardSync) {
            game.sendClipboard(false)
        }

        game.setupOverlayToggleButton()

        game.hideSystemUi(1000)

        // The background ping is scheduled only when `preventPacketLoss` is enabled.
        if (game.prefConfig.preventPacketLoss) {
            game.timerHandler!!.postDelayed(game.backgroundPing, 1000)
        }
    }
}

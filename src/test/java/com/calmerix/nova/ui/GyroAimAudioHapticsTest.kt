package com.calmerix.nova.ui

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.os.Vibrator
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import com.calmerix.nova.Game
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.nvstream.jni.MoonBridge
import com.calmerix.nova.preferences.ListPreferenceAction
import com.calmerix.nova.preferences.StreamSettings
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

/** Gyro aim and audio haptics follow their settings once the stream runs. */
@RunWith(RobolectricTestRunner::class)
class GyroAimAudioHapticsTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A Game is stopped only if one exists and is not destroyed; the host goes down after it so
     * its ports are let go before the next test.
     */
    @After fun stop() {
        Game.instance?.let { if (!it.isDestroyed) it.stopConnection() }
        host.stop()
    }

    private fun stream(): Game {
        host.addApp(7, "Racer", 0x993333)
        host.start()
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(context))
        // The PIN given to the host must be the one the client pairs with on the next line.
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        // These extras repeat what pairing used: loopback address, both ports, client1 and the
        // host's certificate bytes; AppId 7 is the app added above.
        val intent = Intent(context, Game::class.java).putExtra("Host", "127.0.0.1").putExtra("Port", httpPort)
            .putExtra("HttpsPort", httpsPort).putExtra("UniqueId", "client1").putExtra("ServerCert", host.certificate().encoded)
            .putExtra("AppId", 7).putExtra("AppName", "Racer")
        val game = Robolectric.buildActivity(Game::class.java, intent).setup().get()
        val holder = game.streamContainer!!.surfaceView.holder
        // The fake holder calls no callbacks of its own, so each registered callback is told of a
        // surface here.
        shadowOf(game.streamContainer!!.surfaceView).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(holder) }
        // The loop polls every 20 ms and idles the main looper so posted work runs; after 10 s it
        // returns anyway, and the test's asserts then fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (!game.connected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return game
    }

    @Test fun gyroMovesTheHostMouseAndLoudAudioVibrates() {
        // Set on the settings screen as a user would.
        val settings = Robolectric.buildActivity(StreamSettings::class.java, Intent(context, StreamSettings::class.java)).setup().get()
        val fragment = settings.supportFragmentManager.fragments.single() as StreamSettings.SettingsFragment
        // The switch is clicked, not set, so the preference's own click handling stores the
        // change.
        fragment.findPreference<Preference>("nova_gyro_aim")!!.performClick()
        fragment.findPreference<SeekBarPreference>("nova_gyro_sensitivity")!!.value = 150
        ListPreferenceAction(fragment.findPreference<ListPreference>("nova_audio_haptics")!!)("on")
        val sensorManager = context.getSystemService(SensorManager::class.java)!!
        val gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        shadowOf(sensorManager).addSensor(gyro)
        val game = stream()
        // Drains what the connection sent, so the asserts below see only the gyro's output.
        StreamCoreStandIn.takeSent()
        // Two readings 10 ms apart (5,000,000 and 15,000,000 ns); the first alone must send
        // nothing.
        for ((i, t) in listOf(5_000_000L, 15_000_000L).withIndex()) {
            val event = SensorEventBuilder.newBuilder().setSensor(gyro).setTimestamp(t).setValues(floatArrayOf(-1f, 0f, 0f)).build()
            shadowOf(sensorManager).sendSensorEventToListeners(event)
            if (i == 0) assertTrue(StreamCoreStandIn.takeSent().isEmpty())
        }
        // 1 rad/s for 10 ms at 800 px/rad and 150 % is 12 px to the right.
        assertEquals(listOf("mouseMove [12, 0]"), StreamCoreStandIn.takeSent())
        val vibrator = context.getSystemService(Vibrator::class.java)!!
        // 480 zero samples are silence, so the vibrator stays off.
        MoonBridge.bridgeArPlaySample(ShortArray(480))
        assertFalse(shadowOf(vibrator).isVibrating)
        // Samples swinging between +20000 and -20000 are loud, so the vibrator starts.
        MoonBridge.bridgeArPlaySample(ShortArray(480) { if (it % 2 == 0) 20000 else -20000 })
        assertTrue(shadowOf(vibrator).isVibrating)
        game.stopConnection()
        // Stopping the stream clears the renderer's haptic engine.
        assertEquals(null, com.calmerix.nova.binding.audio.AndroidAudioRenderer.hapticEngine)
    }

    @Test fun hostMotionRequestStartsAPadsGyroReportsFromThePhone() {
        val sensorManager = context.getSystemService(SensorManager::class.java)!!
        val gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        shadowOf(sensorManager).addSensor(gyro)
        val game = stream()
        // A gamepad button press from device 5 comes before the host's request.
        game.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD))
        StreamCoreStandIn.setMotionEventState(0, 2, 100)
        // Idles the main looper so work the request queued there runs.
        shadowOf(Looper.getMainLooper()).idle()
        StreamCoreStandIn.takeSent()
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro).setTimestamp(1).setValues(floatArrayOf(1f, 0f, -2f)).build())
        // 1 rad/s about x reaches player 1 as 57.3 degrees a second.
        val sent = StreamCoreStandIn.takeSent().single()
        // The -2 rad/s reading turns to -114.59156 degrees a second in the same way.
        assertTrue(sent, sent.startsWith("controllerMotion [0, 2, 57.29") && sent.endsWith(", 0.0, -114.59156]"))
        // Rate 0 stops the reports.
        StreamCoreStandIn.setMotionEventState(0, 2, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // With no listeners left, the phone's gyro no longer feeds anything.
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
    }
}

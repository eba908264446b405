package com.calmerix.nova

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.stubs.host.HostStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

/** A pinned game shortcut finds its host through the computer manager and starts the stream. */
@RunWith(RobolectricTestRunner::class)
class ShortcutTrampolineTest {
    private val httpPort = ServerSocket(0).use { it.localPort }
    private val host = HostStandIn(httpPort, ServerSocket(0).use { it.localPort })
    private val app = RuntimeEnvironment.getApplication()

    @After fun stop() = host.stop()

    @Test fun shortcutStartsTheStreamOnItsPairedHost() {
        host.addApp(7, "Racer", 0x993333)
        host.start()
        host.submitPin("1234")
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(app))
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        app.getSharedPreferences("computers", Context.MODE_PRIVATE).edit().putString(host.uuid, JSONObject().put("name", "Den PC")
            .put("uuid", host.uuid).put("manual", "127.0.0.1 $httpPort").put("cert", android.util.Base64.encodeToString(host.certificate().encoded, 0)).toString()).commit()
        NovaServices.register()
        val trampoline = Robolectric.buildActivity(ShortcutTrampoline::class.java,
            Intent(app, ShortcutTrampoline::class.java).putExtra("UUID", host.uuid).putExtra("AppId", "7").putExtra("AppName", "Racer")).setup().get()
        var started: Intent? = null
        repeat(80) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            started = started ?: shadowOf(trampoline).nextStartedActivity
            if (started != null) return@repeat
            Thread.sleep(50)
        }
        assertEquals(Game::class.java.name to 7, started!!.component!!.className to started!!.getIntExtra("AppId", 0))
    }
}

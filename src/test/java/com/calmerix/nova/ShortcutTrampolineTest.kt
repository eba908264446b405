package com.calmerix.nova

import android.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A pinned game shortcut finds its host through the computer manager and starts the stream. */
@RunWith(RobolectricTestRunner::class)
class ShortcutTrampolineTest {
    private val httpPort = freePort()
    private val host = HostStandIn(httpPort, freePort())
    private val app = RuntimeEnvironment.getApplication()

    @After fun stop() = host.stop()

    private fun openShortcut(appUuid: String? = null): ShortcutTrampoline {
        host.addApp(7, "Racer", 0x993333)
        host.start()
        host.submitPin("1234")
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(app))
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        app.getSharedPreferences("computers", Context.MODE_PRIVATE).edit().putString(host.uuid, JSONObject().put("name", "Den PC")
            .put("uuid", host.uuid).put("manual", "127.0.0.1 $httpPort").put("cert", android.util.Base64.encodeToString(host.certificate().encoded, 0)).toString()).commit()
        NovaServices.register()
        return Robolectric.buildActivity(ShortcutTrampoline::class.java,
            Intent(app, ShortcutTrampoline::class.java).putExtra("UUID", host.uuid).putExtra("AppId", "7").putExtra("AppName", "Racer").putExtra("AppUUID", appUuid)).setup().get()
    }

    /** Idles until [found] gives a value (the host is polled and answered on other threads). */
    private fun <T> waitFor(found: () -> T?): T? {
        // At most 80 rounds, each advancing the main looper 100 ms and sleeping 50 ms of real
        // time; null comes back if found never yields a value.
        repeat(80) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            found()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test fun shortcutStartsTheStreamOnItsPairedHost() {
        val trampoline = openShortcut()
        val started = waitFor { shadowOf(trampoline).nextStartedActivity }
        // AppId goes in as the string "7" but comes out of the started intent as an int extra.
        assertEquals(listOf(Game::class.java.name, "7", host.uuid),
            listOf(started!!.component!!.className, started.getIntExtra("AppId", 0).toString(), started.getStringExtra("UUID")))
    }

    @Test fun shortcutAsksBeforeEndingAnotherRunningGame() {
        host.addApp(8, "Other", 0x333399)
        host.startSession(8, host.certificate())
        // An exported shortcut names its game's UUID too; the host reports the running game's id only.
        val trampoline = openShortcut("racer-uuid")
        val dialog = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }!!
        // Nothing may start while the dialog waits for an answer.
        assertEquals(null, shadowOf(trampoline).peekNextStartedActivity())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val started = waitFor { shadowOf(trampoline).nextStartedActivity }
        // The started Game carries app 7, and after the positive button the first field of the
        // host's session record reads "0".
        assertEquals(listOf(Game::class.java.name, "7", "0"), listOf(started!!.component!!.className, started.getIntExtra("AppId", 0).toString(), host.session()[0]))
    }
}

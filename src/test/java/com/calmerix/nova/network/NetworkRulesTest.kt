package com.calmerix.nova.network

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.Spinner
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.profiles.SettingsProfile
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.NovaGameDetailActivity
import com.calmerix.nova.ui.NovaLibraryActivity
import com.calmerix.nova.ui.NovaNetworkRulesActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration
import java.util.UUID

/** A host's network launch rules edited on their screen; a launch from the game detail takes the profile the network picks. */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {
    @Test fun rulesAreAddedEditedRemovedAndPickTheLaunchProfile() {
        val app = RuntimeEnvironment.getApplication()
        val manager = ProfilesManager.getInstance().load(app)
        val home = SettingsProfile(UUID.randomUUID(), "Home"); val away = SettingsProfile(UUID.randomUUID(), "Away")
        manager.profiles[home.uuid] = home; manager.profiles[away.uuid] = away
        val (httpPort, httpsPort) = freePort() to freePort()
        val host = HostStandIn(httpPort, httpsPort).apply { addApp(7, "Racer", 0x993333); start() }
        // There is no HTTPS port and no certificate yet, so this client stays unpaired until the
        // PIN exchange below.
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(app))
        // The host is given the PIN before the client pairs with the same "1234".
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        // The games API is reached over HTTPS with the certificate pinned by pairing, and single()
        // asserts that the query finds exactly one game.
        val game = PolarisApiClient(app, "127.0.0.1", httpsPort, http.pm.pairedCert).getGames("racer").single()
        // Play on the game's detail, opened by the library for its result: the profile the launch hands back.
        fun launchOn(transport: Int): String? {
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            // The active network is given only the requested transport, and the rules are matched
            // against that transport.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) })
            val controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, Intent(app, NovaGameDetailActivity::class.java)
                .putExtra("nova.detail.game", PolarisGameJson.encode(game)).putExtra("nova.detail.host", "127.0.0.1")
                .putExtra("nova.detail.httpPort", httpPort).putExtra("nova.detail.httpsPort", httpsPort)
                .putExtra("nova.detail.serverCert", host.certificate().encoded).putExtra("nova.detail.uniqueId", "client1")
                .putExtra("nova.detail.serverName", "Den PC").putExtra("nova.detail.serverUuid", host.uuid)).setup()
            val detail = controller.get()
            // With a calling activity set, the detail records a result intent, which is read at
            // the end.
            shadowOf(detail).setCallingActivity(ComponentName(app, NovaLibraryActivity::class.java))
            detail.launchGame()
            val deadline = System.currentTimeMillis() + 10_000
            // The launch finishes the activity asynchronously, so this polls for up to 10 s,
            // sleeping and idling the main looper 20 ms at a time.
            while (!detail.isFinishing && System.currentTimeMillis() < deadline) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The result carries JSON, and optString returns an empty string rather than null when
            // launchProfileUuid is absent.
            return JSONObject(shadowOf(detail).resultIntent.getStringExtra("nova.detail.result.launch")!!).optString("launchProfileUuid")
        }
        val screen = Robolectric.buildActivity(NovaNetworkRulesActivity::class.java,
            Intent(app, NovaNetworkRulesActivity::class.java).putExtra("nova.networkRules.hostUuid", host.uuid).putExtra("nova.networkRules.hostName", "Den")).setup().get()
        // Spinners are picked by index. This relies on every child of the form being a Spinner in
        // a fixed order, and on setSelection(ordinal) matching TransportCondition's constant
        // order.
        fun dialogOk(setup: (List<Spinner>) -> Unit) {
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            val form = shadowOf(dialog).view as android.widget.LinearLayout
            setup((0 until form.childCount).map { form.getChildAt(it) as Spinner })
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Idling lets the click's work finish before the next step reads the list or launches.
            shadowOf(Looper.getMainLooper()).idle()
        }
        try {
            // The rules are switched on first, and every launch below relies on that.
            screen.findViewById<android.view.View>(R.id.nova_network_rules_enabled)!!.performClick()
            screen.findViewById<android.view.View>(R.id.nova_network_rules_add)!!.performClick()
            dialogOk { it[1].setSelection(TransportCondition.CELLULAR.ordinal) } // Home on cellular
            screen.findViewById<android.view.View>(R.id.nova_network_rules_add)!!.performClick()
            dialogOk { it[0].setSelection(1) } // Away anywhere
            // On cellular both rules match and the earlier Home rule is chosen; on Wi-Fi only the
            // Away rule matches.
            assertEquals(home.uuid.toString(), launchOn(NetworkCapabilities.TRANSPORT_CELLULAR))
            assertEquals(away.uuid.toString(), launchOn(NetworkCapabilities.TRANSPORT_WIFI))
            // Editing the first rule to Home on Wi-Fi, then removing it, leaves Away for every network.
            fun row() = (screen.findViewById<android.view.View>(R.id.nova_network_rules_enabled)!!.parent as android.widget.LinearLayout).getChildAt(1) as android.widget.LinearLayout
            row().getChildAt(1).performClick()
            dialogOk { it[1].setSelection(TransportCondition.WIFI.ordinal) }
            assertEquals(home.uuid.toString(), launchOn(NetworkCapabilities.TRANSPORT_WIFI))
            row().getChildAt(2).performClick()
            // After the removal, Away is the first and only rule, so Wi-Fi now resolves to it.
            assertEquals(away.uuid.toString(), launchOn(NetworkCapabilities.TRANSPORT_WIFI))
            // With every profile deleted, a rule edited keeps the profile it named.
            manager.profiles.clear()
            row().getChildAt(1).performClick()
            dialogOk { it[1].setSelection(TransportCondition.CELLULAR.ordinal) }
            // A new store on the screen's context reads what the dialog saved: Away's uuid, with
            // the transport now cellular.
            assertEquals(away.uuid.toString() to TransportCondition.CELLULAR,
                NetworkProfileRuleStore(screen).load(host.uuid).rules.single().let { it.profileUuid to it.transport })
        } finally { host.stop() }
    }
}

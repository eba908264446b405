package com.calmerix.nova

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.binding.input.driver.SteamController
import com.calmerix.nova.binding.input.driver.SteamControllerTransport
import com.calmerix.nova.binding.input.driver.UsbDriverListener
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.discovery.DiscoveryService
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * Plays the system's part in binding the app's own services, which Robolectric does not start:
 * creates DiscoveryService and ComputerManagerService and hands their binders to every bindService for them.
 * The launcher's automatic update check asks 127.0.0.1 (nothing listens there) unless a test points it elsewhere.
 */
object NovaServices {
    fun register(): ComputerManagerService {
        val app = RuntimeEnvironment.getApplication()
        val discovery = Robolectric.buildService(DiscoveryService::class.java).create().get()
        val discoveryIntent = Intent(app, DiscoveryService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            discoveryIntent, ComponentName(app, DiscoveryService::class.java), discovery.onBind(discoveryIntent),
        )
        com.calmerix.nova.preferences.NovaUpdateChecker.latestReleaseUrl = "http://127.0.0.1:9/latest"
        val service = Robolectric.buildService(ComputerManagerService::class.java).create().get()
        val intent = Intent(app, ComputerManagerService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, ComputerManagerService::class.java), service.onBind(intent),
        )
        return service
    }

    /** A Steam Controller (id 3) that a screen's or a stream's controller [input] has taken, as the USB driver service hands it on. */
    fun <T : UsbDriverListener> steamController(input: T): T {
        val transport = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SteamControllerTransport::class.java)) { _, _, _ -> false } as SteamControllerTransport
        val service = Robolectric.buildService(UsbDriverService::class.java).create().get()
        return input.apply { deviceAdded(SteamController(3, service, 0x1102, transport, "test", false, IntArray(4))) }
    }

    /** Registers the services and pairs the app with [host] (PIN 1234) at 127.0.0.1:[httpPort], keeping its certificate. */
    fun pairedWith(host: HostStandIn, httpPort: Int): ComputerManagerService.ComputerManagerBinder {
        val binder = register().onBind(Intent()) as ComputerManagerService.ComputerManagerBinder
        val details = ComputerDetails().apply { manualAddress = ComputerDetails.AddressTuple("127.0.0.1", httpPort) }
        assertTrue(binder.addComputerBlocking(details))
        val http = NvHTTP(details.manualAddress!!, 0, binder.uniqueId, null, AndroidCryptoProvider(RuntimeEnvironment.getApplication()))
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        binder.persistComputer(binder.getComputer(host.uuid)!!.apply { serverCert = http.pm.pairedCert })
        return binder
    }

    /** Pairs as client1 with [host], which gets app 7 "Racer", starts its stream from "Den PC" (with launch profile [profileUuid]) and waits until it is connected. */
    fun streamFrom(host: HostStandIn, httpPort: Int, httpsPort: Int, profileUuid: String? = null): ActivityController<Game> {
        val context = RuntimeEnvironment.getApplication()
        host.addApp(7, "Racer", 0x993333)
        host.start()
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(context))
        host.submitPin("1234")
        http.pm.pair(http.getServerInfo(true), "1234", null, false)
        val intent = Intent(context, Game::class.java)
            .putExtra("Host", "127.0.0.1").putExtra("Port", httpPort).putExtra("HttpsPort", httpsPort)
            .putExtra("UniqueId", "client1").putExtra("ServerCert", host.certificate().encoded)
            .putExtra("AppId", 7).putExtra("AppName", "Racer").putExtra("PcName", "Den PC")
            .putExtra("LaunchProfileUuid", profileUuid)
        return stream(intent)
    }

    /** Starts the stream of [intent] (as a screen of the app built it) and waits until it is connected. */
    fun stream(intent: Intent): ActivityController<Game> {
        val controller = Robolectric.buildActivity(Game::class.java, intent).setup()
        val game = controller.get()
        val view = game.streamContainer!!.surfaceView
        shadowOf(view).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(view.holder) }
        val deadline = System.currentTimeMillis() + 10_000
        while (!game.connected && System.currentTimeMillis() < deadline) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(game.connected)
        return controller
    }
}

package com.calmerix.nova.binding.input

import android.content.ComponentName
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.binding.input.driver.SteamController
import com.calmerix.nova.binding.input.driver.SteamControllerTransport
import com.calmerix.nova.binding.input.driver.SteamControllerUsbTransport
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.freePort
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger

/** A Steam Controller on USB during a stream, with Robolectric's USB manager as the bus. */
@RunWith(RobolectricTestRunner::class)
class SteamControllerUsbTest {
    private val context = RuntimeEnvironment.getApplication()
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)

    @After fun stop() {
        Game.instance?.let { if (!it.isDestroyed) it.stopConnection() }
        host.stop()
    }

    private fun until(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what())
    }

    /** A wired Steam Controller: one HID interface with an interrupt IN and OUT endpoint. */
    private fun steamController(): UsbDevice {
        val hid = UsbInterface(0, 0, null, 3, 0, 0)
        hid.setEndpoints(arrayOf(UsbEndpoint(0x81, 3, 64, 1), UsbEndpoint(0x01, 3, 64, 1)))
        val config = UsbConfiguration(1, null, 0, 100).apply { setInterfaces(arrayOf(hid)) }
        return UsbDevice.Builder("/dev/bus/usb/001/002", 0x28DE, 0x1102, 0, 0, 0, "Valve", "Steam Controller", "1",
            arrayOf(config), null, false, false, false, false, false).build(android.hardware.usb.IUsbSerialReader.Default())
    }

    private fun stateReport(buttons: Int) = ByteArray(64).also {
        it[0] = 69; it[1] = buttons.toByte(); it[2] = (buttons shr 8).toByte(); it[3] = (buttons shr 16).toByte(); it[4] = (buttons shr 24).toByte()
    }

    private val usb = context.getSystemService(UsbManager::class.java)
    private val device = steamController()
    private val service = Robolectric.buildService(UsbDriverService::class.java).create().get()
    private lateinit var game: Game

    /** Streams, then the user's grant claims the plugged-in controller; its connection takes the reports the controller sends. */
    private fun claimedInStream(): UsbDeviceConnection {
        shadowOf(usb).addOrUpdateUsbDevice(device, false)
        val bind = Intent(context, UsbDriverService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(context, UsbDriverService::class.java), service.onBind(bind))
        game = NovaServices.streamFrom(host, httpPort, httpsPort).get()
        // Without permission nothing is claimed; the user's grant claims it.
        assertTrue(service.usbControllers.isEmpty())
        shadowOf(usb).addOrUpdateUsbDevice(device, true)
        context.sendBroadcast(Intent(UsbDriverService.ACTION_USB_PERMISSION).setPackage(context.packageName)
            .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        until { service.usbControllers[device.deviceName] != null }
        val controller = service.usbControllers[device.deviceName]!!.single() as SteamController
        StreamCoreStandIn.takeSent()
        return (SteamController::class.java.getDeclaredField("transport").apply { isAccessible = true }
            .get(controller) as SteamControllerUsbTransport).connection
    }

    /** Sends [reports] in turn, again and again: Robolectric's UsbRequest.queue blocks until a report comes, so the controller keeps reporting as a real one does. */
    private fun feed(connection: UsbDeviceConnection, vararg reports: ByteArray) = Thread {
        try { while (true) for (report in reports) { shadowOf(connection).writeIncomingData(report); Thread.sleep(5) } } catch (_: Exception) {}
    }.apply { isDaemon = true; start() }

    @Test fun steamControllerIsClaimedPlaysAndRumblesUntilUnplugged() {
        val connection = claimedInStream()
        // Button A held in native mode reaches the host as player 1's A.
        val feeder = feed(connection, stateReport(0x1000))
        val sent = ArrayList<String>()
        until { sent.addAll(StreamCoreStandIn.takeSent()); sent.any { it.startsWith("controller [0, 1, 4096,") } }
        assertTrue(sent.first().startsWith("controllerArrival [0, 1, 4,"))
        // Host rumble goes out to the controller.
        StreamCoreStandIn.rumble(0, 0x4000, 0x2000)
        shadowOf(Looper.getMainLooper()).idle()
        // The transport writes on its own thread; reports may go out before the rumble does.
        val rumble = ByteArray(10)
        val expected = listOf(0x80, 0, 0x40, 0, 0x20)
        var written = emptyList<Int>()
        val deadline = System.currentTimeMillis() + 10_000
        while (written != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(connection).readOutgoingData(rumble)
            written = rumble.take(5).map { it.toInt() and 0xff }
        }
        assertEquals(expected, written)
        // The host's motion request turns the controller's gyro on: its reports reach the host.
        StreamCoreStandIn.setMotionEventState(0, 2, 100)
        until { sent.addAll(StreamCoreStandIn.takeSent()); sent.any { it.startsWith("controllerMotion [0, 2,") } }
        // Lying still, the controller's accelerometer reaches the host in m/s², as a phone's does: 1 g on z.
        feeder.interrupt()
        val still = feed(connection, stateReport(0).also { it[33] = 0; it[34] = 0x40 })
        StreamCoreStandIn.setMotionEventState(0, 1, 100)
        fun accelZ() = sent.filter { it.startsWith("controllerMotion [0, 1,") }.map { it.removeSuffix("]").split(", ").last().toFloat() }
        until { sent.addAll(StreamCoreStandIn.takeSent()); accelZ().any { it != 0f } }
        assertEquals(9.81f, accelZ().last(), 0.01f)
        // Unplugging lets the player go.
        shadowOf(usb).removeUsbDevice(device)
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        until { game.controllerHandler!!.usbDeviceContexts.size() == 0 }
        assertTrue(service.controllers.isEmpty())
        still.interrupt()
    }

    @Test fun padsMoveAndScrollTheMouseAndTheSteamButtonOpensTheCommandCenter() {
        val connection = claimedInStream()
        // Both pads touched: the right slides a quarter of the way right and the left a quarter up, and back.
        fun pads(at: Int) = stateReport(3 shl 21).also { it[19] = at.toByte(); it[20] = (at shr 8).toByte(); it[23] = at.toByte(); it[24] = (at shr 8).toByte() }
        var feeder = feed(connection, pads(0), pads(16384))
        val sent = ArrayList<String>()
        until { sent.addAll(StreamCoreStandIn.takeSent()); "mouseMove [250, 0]" in sent && "scroll [150]" in sent }
        feeder.interrupt()
        feeder = feed(connection, stateReport(1 shl 20))
        until { game.gameMenuCallbacks!!.session != null }
        assertEquals(game.controllerHandler.usbDeviceContexts.valueAt(0), game.gameMenuCallbacks!!.session!!.device)
        feeder.interrupt()
    }

    /** Native mode confirmed on the output thread while a report comes in on the input thread: one announcement, one player. */
    @Test fun nativeModeConfirmedDuringAReportTakesOnePlayerSlot() {
        val bind = Intent(context, UsbDriverService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(context, UsbDriverService::class.java), service.onBind(bind))
        game = NovaServices.streamFrom(host, httpPort, httpsPort).get()
        lateinit var controller: SteamController
        var confirm: ((Boolean) -> Unit)? = null
        val announcing = AtomicInteger()
        val input = Thread { controller.onReport(stateReport(0)) }
        val transport = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SteamControllerTransport::class.java)) { _, method, args ->
            @Suppress("UNCHECKED_CAST") if (method.name == "writeFeature") confirm = args[1] as (Boolean) -> Unit
            // While the first announcement is under way the input thread's report comes in; it waits or announces too.
            if (method.name == "supportsRumble" && announcing.incrementAndGet() == 1) {
                input.start()
                while (announcing.get() == 1 && input.state != Thread.State.BLOCKED) Thread.yield()
            }
            true
        } as SteamControllerTransport
        controller = SteamController(7, service, 0x1102, transport, "usb:test:0", false, IntArray(4))
        controller.onReady()
        controller.onReport(stateReport(0))
        StreamCoreStandIn.takeSent()
        Thread { confirm!!(true) }.apply { start(); join() }
        input.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, StreamCoreStandIn.takeSent().count { it.startsWith("controllerArrival") })
    }
}

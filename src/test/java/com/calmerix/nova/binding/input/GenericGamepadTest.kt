/*
 * Sends gamepad KeyEvents from device id 5 to a stream activity and reads the controller messages
 * that StreamCoreStandIn records. The first press from a device announces it with
 * controllerArrival before its input goes out. The "players" action in the command center sends an
 * empty controller state and starts numbering again from the first slot. A second test adds a USB
 * controller behind the pad and removes it, then checks that the removal is reported under the USB
 * controller's own index.
 */
package com.calmerix.nova.binding.input

import android.view.InputDevice
import android.view.KeyEvent
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.freePort
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A gamepad Android knows: its buttons reach the host as a player's input; reassigning players resets them. */
@RunWith(RobolectricTestRunner::class)
class GenericGamepadTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()

    @After fun stop() {
        // Stops the connection only if a Game is still live, then stops the host.
        Game.instance?.let { if (!it.isDestroyed) it.stopConnection() }
        host.stop()
    }

    @Test fun gamepadButtonReachesTheHostAsPlayerOne() {
        val game = NovaServices.streamFrom(host, httpPort, httpsPort).get()
        StreamCoreStandIn.takeSent()
        // Reused below as both a press and, through changeAction, a release.
        val press = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD)
        game.dispatchKeyEvent(press)
        val sent = StreamCoreStandIn.takeSent()
        // The failure message is the sent string itself, so a mismatch shows what actually went
        // out.
        assertTrue(sent.first(), sent.first().startsWith("controllerArrival [0, 1,"))
        assertTrue(sent.last(), sent.last().startsWith("controller [0, 1, 4096,"))
        game.dispatchKeyEvent(KeyEvent.changeAction(press, KeyEvent.ACTION_UP))
        // The release gives exactly one controller message with its buttons field back at 0.
        assertTrue(StreamCoreStandIn.takeSent().single().startsWith("controller [0, 1, 0,"))
        // Both events came from device 5, so only one input context exists.
        assertEquals(1, game.controllerHandler!!.inputDeviceContexts.size())

        // Reassign players from the command center: the host sees no pads, and the next press is player 1 again.
        game.showGameMenuFromDisplay(-1, null)
        val reassign = game.gameMenuCallbacks!!.moreControls().flatMap { it.items }.single { it.key == "players" }
        (reassign as com.calmerix.nova.ui.panel.NovaMenuItem.Action).onClick()
        // The reset is exactly one message, and its second field is 0.
        assertTrue(StreamCoreStandIn.takeSent().single().startsWith("controller [0, 0, 0,"))
        game.dispatchKeyEvent(press)
        // The same pad is announced again, back in the first slot.
        assertTrue(StreamCoreStandIn.takeSent().first().startsWith("controllerArrival [0, 1,"))
    }

    @Test fun anUnpluggedUsbControllerLetsGoOfItsOwnPlayer() {
        val game = NovaServices.streamFrom(host, httpPort, httpsPort).get()
        game.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD))
        val handler = NovaServices.steamController(game.controllerHandler!!)
        // Discards the pad's arrival and input so only the removal is checked.
        StreamCoreStandIn.takeSent()
        // The pad is player 1 and the USB controller player 2: its removal reaches the host as player 2's.
        handler.deviceRemoved(handler.usbDeviceContexts.valueAt(0).device)
        // Index 1 is the USB controller's slot; the pad keeps slot 0.
        assertTrue(StreamCoreStandIn.takeSent().single().startsWith("controller [1, 1, 0,"))
    }
}

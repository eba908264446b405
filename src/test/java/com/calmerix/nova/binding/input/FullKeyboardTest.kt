/*
 * Runs a stream activity against a HostStandIn on two free ports and checks the key messages
 * StreamCoreStandIn records for the host. One test opens the full on-screen keyboard through the
 * command center's "full-keyboard" action and taps its keys with raw touch events. The other test
 * sends hardware KeyEvents straight to the activity. takeSent hands back what was recorded since
 * the last call, so each step first empties it and then compares only what that step produced.
 */
package com.calmerix.nova.binding.input

import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.calmerix.nova.NovaServices
import com.calmerix.nova.freePort
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaMenuItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The full on-screen keyboard from the command center: a key reaches the host; a sticky modifier latches and hiding lets it go. */
@RunWith(RobolectricTestRunner::class)
class FullKeyboardTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val controller = NovaServices.streamFrom(host, httpPort, httpsPort)

    /**
     * Runs the main looper for 100 ms of posted work first, then tears the activity down only if
     * it is still alive, then stops the host.
     */
    @After fun stop() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        host.stop()
    }

    /**
     * Sends a down and an up at (5, 5), inside the key, and moves the main looper clock forward by
     * holdMs in between, so hold-time rules see the length of the press; 0 gives a plain tap.
     */
    private fun tap(key: View, holdMs: Long = 0) {
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    @Test fun aKeyReachesTheHostAndAStickyShiftIsLetGoOnHide() {
        val game = controller.get()
        // Sticky modifiers must be on for the long shift press below to latch.
        game.prefConfig.stickyModifierKey = true
        // Opens the command center so gameMenuCallbacks is set for the lookup that follows.
        game.showGameMenuFromDisplay(-1, null)
        (game.gameMenuCallbacks!!.moreControls().flatMap { it.items }.single { it.key == "full-keyboard" } as NovaMenuItem.Action).onClick()
        val keyboard = game.keyBoardLayoutController!!.keyboardView
        assertEquals(View.VISIBLE, keyboard.visibility)
        // Keys that type white space are labelled with their names, not left blank.
        assertTrue(listOf(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_SPACE)
            .none { keyboard.findViewWithTag<android.widget.Button>("$it").text.isBlank() })
        // Keeps only the key messages from what was sent.
        fun sent() = StreamCoreStandIn.takeSent().filter { it.startsWith("key") }
        // Discards everything the stream sent while it was starting.
        sent()
        tap(keyboard.findViewWithTag("${KeyEvent.KEYCODE_A}"))
        // A plain tap gives a press and then a release of the same code, in that order.
        assertEquals(listOf("key [65, 3, 0, 0]", "key [65, 4, 0, 0]"), sent())
        // Shift held past 300 ms stays down on the host after it is released.
        tap(keyboard.findViewWithTag("${KeyEvent.KEYCODE_SHIFT_LEFT}"), 400)
        // After the 400 ms hold only the press has gone out; the release is held back.
        assertEquals(listOf("key [160, 3, 0, 0]"), sent())
        tap(keyboard.findViewWithTag("hide"))
        assertEquals(View.GONE, keyboard.visibility)
        // Hiding the keyboard sends the release that the latched shift was still owing.
        assertEquals(listOf("key [160, 4, 0, 0]"), sent())
    }

    /** A physical keyboard's keys reach the host as their Windows key codes; a held Win key is a modifier of the next. */
    @Test fun physicalKeysReachTheHostAsTheirCodes() {
        val game = controller.get()
        // Builds a key-down from a keyboard source with device id -1 and the given meta state.
        fun press(code: Int, meta: Int = 0) =
            game.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta, -1, 0, 0, InputDevice.SOURCE_KEYBOARD))
        StreamCoreStandIn.takeSent()
        for (code in listOf(KeyEvent.KEYCODE_F5, KeyEvent.KEYCODE_INSERT, KeyEvent.KEYCODE_MOVE_HOME, KeyEvent.KEYCODE_NUMPAD_1,
            KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_SLASH, KeyEvent.KEYCODE_CTRL_RIGHT, KeyEvent.KEYCODE_META_LEFT)) press(code)
        press(KeyEvent.KEYCODE_D, KeyEvent.META_META_ON or KeyEvent.META_META_LEFT_ON)
        // The eight codes arrive as presses in the order they were sent. The D press carries 8 in
        // its third field, the Win modifier taken from the meta flags.
        assertEquals(listOf(116, 45, 36, 97, 189, 191, 163, 91).map { "key [$it, 3, 0, 0]" } + "key [68, 3, 8, 0]",
            StreamCoreStandIn.takeSent().filter { it.startsWith("key") })
    }
}

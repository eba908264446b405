/*
 * Drives a stream's on-screen key controls through the command center and its panel pages. The
 * "onscreen" toggle creates the controls. The configure button then opens a menu whose "add" item
 * leads to a preset multi-choice page. Picking "Esc" adds one element, which sends a press and a
 * release when touched. "hide-all" hides that element. A second KeyBoardController built on the
 * same connection and root view reloads the layout, which shows that the hidden state was saved.
 */
package com.calmerix.nova.binding.input

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.calmerix.nova.Game
import com.calmerix.nova.NovaServices
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardController
import com.calmerix.nova.freePort
import com.calmerix.nova.stubs.device.StreamCoreStandIn
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.of
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The on-screen controls of a stream: presets from config/keyboard.json, keys to the host, hide all and save. */
@RunWith(RobolectricTestRunner::class)
class VirtualKeyboardTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private lateinit var controller: org.robolectric.android.controller.ActivityController<Game>

    @After fun stop() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
        host.stop()
    }

    /**
     * The topmost panel page must be a Menu. Its single item with the given key is cast to an
     * Action and clicked.
     */
    private fun pressItem(game: Game, key: String) =
        ((of(game).panel.top!!.page as NovaCommonPage.Menu).items.single { (it as NovaMenuItem).key == key } as NovaMenuItem.Action).onClick()

    @Test fun presetKeyReachesTheHostThenHideAllIsSaved() {
        controller = NovaServices.streamFrom(host, httpPort, httpsPort)
        val game = controller.get()

        // The command center's on-screen controls toggle makes the controls on their first show.
        game.showGameMenuFromDisplay(-1, null)
        val toggle = game.gameMenuCallbacks!!.moreControls().flatMap { it.items }.single { it.key == "onscreen" }
        (toggle as NovaMenuItem.Action).onClick()
        val keys = game.keyBoardController!!
        // The first toggle both builds the controls and shows them.
        assertTrue(keys.shown)

        keys.buttonConfigure.performClick()
        pressItem(game, "add")
        // Pressing "add" puts the preset list on top of the panel.
        val presets = of(game).panel.top!!.page as NovaCommonPage.MultiChoice
        // The choice is given as an index into customShortcutNames, so the name is looked up
        // first.
        presets.onDone.invoke(listOf(keys.customShortcutNames.indexOf("Esc")))
        val esc = keys.elements.single()
        // Clears what came before, so only the touch's messages are compared.
        StreamCoreStandIn.takeSent()
        esc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        esc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // 27 goes out as a press and then a release, in touch order.
        assertEquals(listOf("key [27, 3, 0, 0]", "key [27, 4, 0, 0]"), StreamCoreStandIn.takeSent().filter { it.startsWith("key") })

        keys.buttonConfigure.performClick()
        pressItem(game, "hide-all")
        assertEquals(View.GONE, esc.visibility)
        // A fresh controller reads the layout again instead of reusing the one in memory.
        val again = KeyBoardController(game.conn, game.rootView as FrameLayout, game)
        again.refreshLayout()
        // The element's hidden flag survives the reload.
        assertTrue(again.elements.single().hidden)
    }
}

/*
 * Feeds controller reports into the input object that NovaServices.steamController returns for a
 * launched PcView, and checks what the launcher does with them. Each report carries a button mask
 * and axis values, and a report of all zeros releases everything. The tests send a zero report
 * before pressing, so no button counts as held when the channel starts. They then read recorded
 * key events, the focused view, started activities, and the panel's pages and Compose semantics,
 * idling the main looper so posted key repeats and panel frames run.
 */
package com.calmerix.nova.binding.input

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.pre.R
import com.calmerix.nova.freePort
import com.calmerix.nova.preferences.AddComputerManually
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.of
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A Steam Controller in the launcher's menus: its buttons become key events, the D-pad repeats. */
@RunWith(RobolectricTestRunner::class)
class AppMenuControllerInputTest {
    private fun launcher(): PcView {
        NovaServices.register()
        return Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    }

    @Test fun dpadHeldRepeatsAfter400msThenEvery90ms() {
        val pcView = launcher()
        val keys = ArrayList<String>()
        val probe = View(pcView).apply { isFocusable = true; isFocusableInTouchMode = true }
        pcView.addContentView(probe, ViewGroup.LayoutParams(1, 1))
        probe.requestFocus()
        // The listener records each event as action:keyCode:repeatCount and consumes it, so 0:20:0
        // is a key-down of keycode 20, DPAD_DOWN, with no repeat.
        probe.setOnKeyListener { _, _, it -> keys += "${it.action}:${it.keyCode}:${it.repeatCount}"; true }
        val input = NovaServices.steamController(pcView.nativeControllerInput)
        // A button held when the channel starts is suppressed until let go.
        input.reportControllerState(3, 0x1000, 0f, 0f, 0f, 0f, 0f, 0f)
        input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        assertEquals(emptyList<String>(), keys)
        // With the fourth argument at 0.6 a D-pad down press starts at once; the 399 ms idle stays
        // one millisecond short of the first repeat.
        input.reportControllerState(3, 0, 0f, 0.6f, 0f, 0f, 0f, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399))
        assertEquals(listOf("0:20:0"), keys)
        // Another 91 ms reaches 490 ms, so repeats at 400 and 490 ms give repeatCount 1 and 2; the
        // zero report that follows sends the key-up, action 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1 + 90))
        input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        assertEquals(listOf("0:20:0", "0:20:1", "0:20:2", "1:20:0"), keys)
    }

    /** On the launcher's views the D-pad and the stick move the focus and A clicks the focused view. */
    @Test fun dpadAndStickMoveFocusOverTheLauncherAndAClicks() {
        val pcView = launcher()
        val input = NovaServices.steamController(pcView.nativeControllerInput)
        fun press(buttons: Int, stickX: Float = 0f) {
            input.reportControllerState(3, buttons, stickX, 0f, 0f, 0f, 0f, 0f)
            input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        }
        fun focused() = pcView.window.decorView.findFocus()?.id
        // This zero report opens the channel with nothing held, so the presses below are not
        // suppressed.
        input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        pcView.findViewById<View>(R.id.addPcButton)!!.requestFocus()
        // Mask 0x0008 moves the focus from addPcButton to refreshButton, and the stick at -0.6 on
        // the first axis moves it back.
        press(0x0008)
        assertEquals(R.id.refreshButton, focused())
        press(0, stickX = -0.6f)
        assertEquals(R.id.addPcButton, focused())
        // 0x1000 clicks the focused addPcButton, which starts AddComputerManually.
        press(0x1000)
        assertEquals(AddComputerManually::class.java.name, shadowOf(pcView).nextStartedActivity.component!!.className)
    }

    /** In the host panel A opens the item the D-pad focused, B goes back a page (where A works again), then closes the panel. */
    @Test fun inThePanelAOpensTheFocusedItemAndBGoesBackThenCloses() {
        val httpPort = freePort()
        val host = HostStandIn(httpPort, freePort()).apply { start() }
        try {
            NovaServices.pairedWith(host, httpPort)
            val pcView = launcher()
            val input = NovaServices.steamController(pcView.nativeControllerInput)
            fun press(buttons: Int) {
                input.reportControllerState(3, buttons, 0f, 0f, 0f, 0f, 0f, 0f)
                input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
                shadowOf(Looper.getMainLooper()).idle()
            }
            fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
            // measureAndLayoutForTest refreshes each Compose root before its semantics are read,
            // so focus changes from the last press are seen.
            fun nodes(view: View): List<SemanticsNode> = when (view) {
                is ViewRootForTest -> { view.measureAndLayoutForTest(); all(view.semanticsOwner.unmergedRootSemanticsNode) }
                is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
                else -> emptyList()
            }
            // True when some focused node has, somewhere in its own subtree, a text equal to the
            // Details title string.
            fun detailsFocused() = nodes(pcView.window.decorView).any { node ->
                node.config.getOrNull(SemanticsProperties.Focused) == true
                    && all(node).any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == pcView.getString(R.string.title_details) }
            }
            val list = pcView.findViewById<RecyclerView>(R.id.pcRecyclerView)!!
            // Waits up to 200 rounds for the host list to show its first row.
            repeat(200) { if (list.childCount == 0) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
            list.getChildAt(0).performLongClick()
            input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
            // Presses 0x0002 up to 20 times, stopping as soon as the Details item holds the focus.
            repeat(20) { if (!detailsFocused()) press(0x0002) }
            assertTrue(detailsFocused())
            press(0x1000)
            assertFalse(of(pcView).panel.top!!.page is NovaCommonPage.Menu)
            // 0x2000 goes back one page, returning to the menu.
            press(0x2000)
            assertTrue(of(pcView).panel.top!!.page is NovaCommonPage.Menu)
            // The menu shown again holds the focus on the item it was left from, and A opens it again.
            assertTrue(detailsFocused())
            press(0x1000)
            assertFalse(of(pcView).panel.top!!.page is NovaCommonPage.Menu)
            press(0x2000)
            // Of these two presses, the first goes back to the menu and the second closes the
            // panel.
            press(0x2000)
            assertFalse(of(pcView).panel.isOpen)
        } finally {
            host.stop()
        }
    }

    /** A on the host row the D-pad focused does what a tap does, though the host's poll updates the list while A is down. */
    @Test fun aOnTheFocusedHostRowOpensItsPanelThoughAPollUpdatesTheList() {
        val httpPort = freePort()
        val host = HostStandIn(httpPort, freePort()).apply { start() }
        try {
            // The host is saved with only a name, uuid and manual address, and it appears as the
            // list's single computer.
            RuntimeEnvironment.getApplication().getSharedPreferences("computers", Context.MODE_PRIVATE).edit()
                .putString(host.uuid, JSONObject().put("name", "Den PC").put("uuid", host.uuid).put("manual", "127.0.0.1 $httpPort").toString()).commit()
            val pcView = launcher()
            val input = NovaServices.steamController(pcView.nativeControllerInput)
            fun report(buttons: Int) = input.reportControllerState(3, buttons, 0f, 0f, 0f, 0f, 0f, 0f)
            val list = pcView.findViewById<RecyclerView>(R.id.pcRecyclerView)!!
            repeat(200) { if (list.childCount == 0) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
            report(0)
            pcView.findViewById<View>(R.id.serverFilterAll)!!.requestFocus()
            // From serverFilterAll, the 0x0002 mask moves the focus to the first host row, as the
            // assertion below checks.
            report(0x0002)
            report(0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(list.getChildAt(0), pcView.window.decorView.findFocus())
            report(0x1000)
            // Re-adding the single computer's own details while 0x1000 is still down updates the
            // list in the middle of the press.
            pcView.pcViewModel.addOrUpdateComputer(pcView.pcViewModel.pcViewState.value.computers.single().details)
            shadowOf(Looper.getMainLooper()).idle()
            // Releasing the button still opens the panel of the row that was focused.
            report(0)
            assertTrue(of(pcView).panel.isOpen)
            // The panel's Compose frames run out, so none is left pending for the next test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        } finally {
            host.stop()
        }
    }
}

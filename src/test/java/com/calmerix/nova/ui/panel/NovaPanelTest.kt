/*
 * Drives the panel and its parts in Robolectric: a menu with a choice page and a destructive row
 * behind a guarded split confirm, slider stepping and exact-value parsing called as plain
 * functions, a drag that closes the sheet, and key stepping on value rows. The helpers find the
 * Compose root, lay it out before each semantics walk, and click by climbing from a text node to
 * its clickable ancestor, idling after each action. Each test must set root after composing and
 * before nodes or click are used.
 */
package com.calmerix.nova.ui.panel

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.NovaComposeTheme
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import androidx.compose.ui.platform.ViewRootForTest
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NovaPanelTest {
    private lateinit var root: RootForTest

    /**
     * Always idles at least 50 ms of looper time; idle(ms) adds ms on top, to outlast a delay.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 50))

    private fun nodes(): List<SemanticsNode> {
        (root as ViewRootForTest).measureAndLayoutForTest() // a menu page's lines are a lazy list, composed in layout
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
    /**
     * Needs an exact match on the joined text; partial text does not count.
     */
    private fun shows(t: String) = nodes().any { text(it) == t }

    /** Clicks the clickable that holds [t], as a tap would. */
    private fun click(t: String) {
        var n: SemanticsNode? = nodes().first { text(it) == t }
        // If no ancestor has OnClick, n ends as null and n!! throws.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun findRoot(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    @Test
    fun menuChoiceSplitConfirmAndBack() {
        val picked = mutableStateOf<Any?>(null)
        val removed = mutableIntStateOf(0)
        val state = NovaPanelState()
        // choice is a factory, so each opening of the Quality row builds a fresh page with "low"
        // selected.
        val choice = { NovaCommonPage.Choice("quality", "Quality", listOf(NovaOption("low", "Low"), NovaOption("high", "High")), "low", { v: Any? -> picked.value = v }, null,
            NovaUseDefault("Use default", null) { picked.value = "default" }, null, 0x160) }
        state.push(NovaCommonPage.Menu("host", "Host", listOf(
            NovaMenuItem.Opens("q", "Quality", value = "Low", page = choice),
            NovaMenuItem.Destructive("forget", "Forget host", "Forget", null, onConfirm = { removed.intValue++ }),
        ), null))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NovaComposeTheme { NovaPanelFrame(state) } }
        idle()
        root = findRoot(activity.window.decorView)!!

        // After the choice page opens, the menu entry stays below it at index 0. Picking High
        // calls the callback and pops back to one entry.
        click("Quality")
        assertTrue(shows("High"))
        assertEquals("Host", state.entries[0].page.title)
        assertTrue(shows("Use default"))
        click("High")
        assertEquals("high", picked.value)
        assertEquals(1, state.entries.size)
        click("Quality")
        // The choice page's header back reads "‹ Host", after the menu it returns to, and pops the
        // page without picking.
        click("‹ Host")
        assertEquals("header back leaves the choice page", 1, state.entries.size)

        click("Forget host")
        assertTrue(shows("Stay") && shows("Forget"))
        // This first click only arms the confirm; a click counts only once
        // NovaSplitConfirmState.GUARD_MS has passed.
        click("Forget")
        assertEquals("guarded right after arming", 0, removed.intValue)
        Thread.sleep(NovaSplitConfirmState.GUARD_MS + 100) // the guard runs on a real-time delay
        // Advances looper time past the guard as well, so work timed on the looper is due too.
        idle(NovaSplitConfirmState.GUARD_MS)
        click("Forget")
        assertEquals(1, removed.intValue)
        assertFalse(state.isOpen)
    }

    @Test
    fun sliderStepsOnItsGridAndParsesExactValues() {
        val value = mutableStateOf(10)
        val position = mutableStateOf(0f)
        // From 10, one move of +1 goes one step of 5 to 15. From 98 it lands on 100, the range's
        // end, not 103, and position becomes 1f, the end of the track.
        novaSliderTrackMove(0..100, 5, value, position, 1)
        assertEquals(15, value.value)
        value.value = 98
        novaSliderTrackMove(0..100, 5, value, position, 1)
        assertEquals(100, value.value)
        assertEquals(1f, position.value)

        val slider = NovaCommonPage.Slider("bitrate", "Bitrate", 20000, 500..150000, 500, { v: Any? -> "$v" }, "Mbps", { _: Any? -> }, 0)
        val text = mutableStateOf("")
        val exact = androidx.compose.runtime.mutableIntStateOf(0)
        // "2,55x" becomes the text "2.5", with the comma read as a point, the letter dropped and
        // one decimal kept, and the exact value 2500.
        NovaCommonPagesLambda43(slider.exactDivisor, false, text, slider, exact).invoke("2,55x")
        assertEquals("2.5", text.value)
        assertEquals(2500, exact.intValue)
    }

    @Test
    fun sheetDraggedDownFarEnoughCloses() {
        val state = NovaPanelState()
        state.push(NovaCommonPage.Menu("host", "Host", listOf(NovaMenuItem.Opens("q", "Quality", page = { error("not opened") })), null))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NovaComposeTheme { NovaPanelFrame(state) } }
        idle()
        root = findRoot(activity.window.decorView)!!
        // The sheet's bounds are in root coordinates; the touches below use the same frame, since
        // they are sent to the Compose root view itself.
        val sheet = nodes().first { it.config.getOrNull(NovaPanelPlacementKey) == "sheet" }.boundsInRoot
        val view = root as View
        val x = sheet.center.x
        // Touches carry the touchscreen source so Compose handles them as finger input.
        fun touch(action: Int, y: Float, t: Long) =
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, t, action, x, y, 0).also { it.source = android.view.InputDevice.SOURCE_TOUCHSCREEN })
        touch(android.view.MotionEvent.ACTION_DOWN, sheet.top + 10f, 0)
        // Ten moves of 6 % of the sheet's height, one every 16 ms, drag it down 60 % in all, past
        // the 30 % named in the assertion. The up lands at the same 60 % at 176 ms.
        for (i in 1..10) { touch(android.view.MotionEvent.ACTION_MOVE, sheet.top + 10f + sheet.height * 0.06f * i, 16L * i); idle() }
        touch(android.view.MotionEvent.ACTION_UP, sheet.top + 10f + sheet.height * 0.6f, 176)
        // Gives the sheet's response to the release time to finish before isOpen is read.
        idle(500)
        assertFalse("a drag past 30 % of the sheet closes it", state.isOpen)
    }

    @Test
    fun valueRowKeysStepAndStopOrWrapAtTheEnds() {
        val options = listOf(NovaOption("a", "A"), NovaOption("b", "B"), NovaOption("c", "C"))
        val wrap = mutableStateOf<Any?>("b")
        val stop = mutableStateOf<Any?>("b")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NovaComposeTheme { androidx.compose.foundation.layout.Column {
            NovaValueRow("Wrap", options, wrap.value, { v: Any? -> wrap.value = v })
            NovaValueRow("Stop", options, stop.value, { v: Any? -> stop.value = v }, stopAtEnds = true)
        } } }
        idle()
        root = findRoot(activity.window.decorView)!!
        fun keys(row: String, vararg codes: Int) {
            var n: SemanticsNode? = nodes().first { text(it) == row }
            // Key events go to the focused node, so the nearest ancestor with RequestFocus is
            // focused first.
            while (n!!.config.getOrNull(SemanticsActions.RequestFocus) == null) n = n.parent
            n.config[SemanticsActions.RequestFocus].action!!()
            idle()
            for (c in codes) for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) { (root as View).dispatchKeyEvent(KeyEvent(a, c)); idle() }
        }
        // Starting from "b", two right presses on the wrapping row give c, then a. On the stopping
        // row the second right stays at c, and one left goes back to b.
        keys("Wrap", KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("right from the last option wraps to the first", "a", wrap.value)
        keys("Stop", KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("c", stop.value)
        keys("Stop", KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals("b", stop.value)
    }
}

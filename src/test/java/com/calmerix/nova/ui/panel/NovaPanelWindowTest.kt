/*
 * Builds one activity per test, presents a menu through its surfaces and works the separate panel
 * window that appears: laying out its decor view, walking its semantics, clicking, and feeding
 * back callbacks and key events. The idle helper idles, lays out, then idles again, so the
 * window's composition and layout are both current. After each test the activity is destroyed and
 * the looper idled so teardown work runs.
 */
package com.calmerix.nova.ui.panel

import android.os.Looper
import android.view.KeyEvent
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedDispatcher
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen that draws no panel of its own shows its panel in the panel window. */
@RunWith(RobolectricTestRunner::class)
class NovaPanelWindowTest {
    /**
     * JUnit creates a new instance of the class for each test, so each test gets a fresh activity
     * here.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @After fun stop() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        (of(controller.get()).window?.window?.decorView)?.let(::layOut)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Lays out every Compose root under v, not only the first.
     */
    private fun layOut(v: View) {
        if (v is ViewRootForTest) v.measureAndLayoutForTest() else if (v is ViewGroup) (0 until v.childCount).forEach { layOut(v.getChildAt(it)) }
    }

    private fun root(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /**
     * Lists n and all its descendants, each parent before its children.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::nodes)

    @Test
    fun panelOpensInItsWindowActsAndCloses() {
        var slept = 0
        val surfaces = of(controller.get())
        surfaces.present(NovaCommonPage.Menu("host", "Host", listOf(NovaMenuItem.Action("sleep", "Sleep", onClick = { slept++ })), null))
        idle()
        val window = surfaces.window!!
        assertTrue(window.isShowing)
        // The window's back dispatcher wraps each registered callback in a gated one, kept in
        // back.gated. The gated callback passes onBackInvoked on only after it has seen
        // onBackStarted.
        val back = window.onBackInvokedDispatcher as NovaStartGatedBackDispatcher
        var backs = 0
        val callback = object : OnBackAnimationCallback { override fun onBackInvoked() { backs++ } }
        back.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback)
        val gated = back.gated[callback] as OnBackAnimationCallback
        gated.onBackInvoked()
        assertEquals("a back whose start was not seen does nothing", 0, backs)
        gated.onBackStarted(BackEvent(0f, 0f, 0f, BackEvent.EDGE_LEFT))
        gated.onBackInvoked()
        assertEquals(1, backs)
        back.unregisterOnBackInvokedCallback(callback)
        val all = nodes(root(window.window!!.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        var n: SemanticsNode? = all.first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == "Sleep" }
        while (n!!.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        assertEquals(1, slept)
        // The Sleep action closes the panel; surfaces then drops its window and the window is no
        // longer showing.
        assertFalse(surfaces.panel.isOpen)
        assertEquals(null, surfaces.window)
        assertFalse(window.isShowing)
    }

    @Test
    fun controllerKeysActOnReleaseAndBackLeavesAPage() {
        val surfaces = of(controller.get())
        val panel = surfaces.panel
        val sub = { key: String -> { NovaCommonPage.Menu(key, key, emptyList<NovaMenuItem>(), null) } }
        surfaces.present(NovaCommonPage.Menu("host", "Host", listOf(NovaMenuItem.Opens("more", "More", page = sub("more")),
            NovaMenuItem.Opens("other", "Other", page = sub("other"))), null))
        idle()
        fun key(action: Int, code: Int) { surfaces.window!!.dispatchKeyEvent(KeyEvent(action, code)); idle() }
        fun press(code: Int) { key(KeyEvent.ACTION_DOWN, code); key(KeyEvent.ACTION_UP, code) }
        // One down press moves focus to the second row, so the release of A opens Other.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)
        assertEquals("A acts on its release", 1, panel.entries.size)
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)
        assertEquals("other", (panel.top!!.page as NovaPage).key)
        // A B release with no B press seen before it is ignored; only the full press that follows
        // pops Other.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B)
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)
        assertEquals("B leaves only on the release of a press it saw", 2, panel.entries.size)
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B)
        assertEquals(1, panel.entries.size)
        panel.push(sub("more")())
        idle()
        // The back key pops the pushed page, as B does, leaving the host menu.
        press(KeyEvent.KEYCODE_BACK)
        assertEquals("the back key leaves the page", 1, panel.entries.size)
    }
}

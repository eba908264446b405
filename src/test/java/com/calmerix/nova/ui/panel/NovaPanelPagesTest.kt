/*
 * Pushes one page at a time onto a NovaPanelState, hosts it in NovaPanelFrame, and drives it
 * through semantics actions as a tap or an accessibility service would. Each action is followed by
 * idling the main looper. Each read of the tree forces measure and layout first, so the nodes
 * match the latest state. The tests check what the page callbacks received and how the stack of
 * entries changed.
 */
package com.calmerix.nova.ui.panel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.ui.compose.NovaComposeTheme
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NovaPanelPagesTest {
    private fun findRoot(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    /**
     * Set by host; every test calls host before reading nodes or clicking.
     */
    private lateinit var root: RootForTest

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun host(state: NovaPanelState) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NovaComposeTheme { NovaPanelFrame(state) } }
        idle()
        root = findRoot(activity.window.decorView)!!
    }

    /**
     * After the forced layout, collects every node of the unmerged tree, parents before children.
     */
    private fun nodes(): List<SemanticsNode> = ArrayList<SemanticsNode>().also { out ->
        (root as androidx.compose.ui.platform.ViewRootForTest).measureAndLayoutForTest() // a notice lays its report out in layout
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * Matches a node whose Text pieces, joined with ", ", equal t exactly. first throws when no
     * node matches, so a bare node(t) call also asserts that t is shown.
     */
    private fun node(t: String) = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { s -> s.text } == t }

    /**
     * Climbs from the text node to the nearest ancestor with an OnClick action, the one a tap on
     * the text would reach; n!! throws if the climb passes the root.
     */
    private fun click(t: String) {
        var n: SemanticsNode? = node(t)
        while (n!!.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    @Test
    fun accessibilityValueSnapsToTheStepAndIsSaved() {
        var saved: Any? = null
        val state = NovaPanelState()
        state.push(NovaCommonPage.Slider("vol", "Volume", 20, 0..100, 5, { v: Any? -> "$v %" }, null, { v: Any? -> saved = v }, 0))
        host(state)
        // SetProgress with 37.4 snaps to the step-5 grid: 37.4 lies nearer 35 than 40, so the page
        // shows "35 %". "+" then adds one step to 40, and Save hands over 40.
        assertTrue(nodes().first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(37.4f))
        idle()
        node("35 %")
        click("+")
        click("Save")
        assertEquals(40, saved)
    }

    @Test
    fun formShowsTheSubmitErrorThenLeavesOnSuccess() {
        val sent = ArrayList<Any?>()
        val state = NovaPanelState()
        // The submit callback returns an error text to show, or null on success; on success the
        // panel closes.
        state.push(NovaCommonPage.Form("code", "Code", listOf(NovaField("pin", "PIN")), "Send", null, null,
            { m: Any? -> sent += m; if ((m as Map<*, *>)["pin"] == "1234") null else "Wrong code" }))
        host(state)
        val field = { nodes().first { SemanticsActions.SetText in it.config } }
        // SetText replaces the field's whole text, so the second submit sends "1234" alone, not
        // "991234".
        field().config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString("99"))
        idle()
        click("Send")
        node("Wrong code")
        assertTrue(state.isOpen)
        field().config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString("1234"))
        idle()
        click("Send")
        assertEquals(listOf(mapOf("pin" to "99"), mapOf("pin" to "1234")), sent)
        assertFalse(state.isOpen)
    }

    @Test
    fun confirmLeavesItsPageThenActs() {
        val state = NovaPanelState()
        val seen = ArrayList<String>()
        state.push(NovaCommonPage.Menu("host", "Host", emptyList<NovaMenuItem>(), null))
        // Each action records its label with the entry count at the moment it runs. "end 1" shows
        // that the confirm page was already popped, leaving only the menu, when the action ran.
        val confirm = { label: String -> { seen += "$label ${state.entries.size}" } }
        state.push(NovaCommonPage.Confirm("end", "End", null, "Stay", "End session", true, confirm("end"), confirm("stay"), 0))
        host(state)
        click("End session")
        assertEquals("the confirm page is gone when its action runs", listOf("end 1"), seen)
        // A fresh confirm page is pushed to test the other button; "stay 1" shows that Stay also
        // leaves the page before its action runs.
        state.push(NovaCommonPage.Confirm("end", "End", null, "Stay", "End session", true, confirm("end"), confirm("stay"), 0))
        idle()
        click("Stay")
        assertEquals(listOf("end 1", "stay 1"), seen)
    }

    @Test
    fun multiChoiceTicksAndUnticksRowsThenDoneHandsOnTheTicked() {
        var done: Any? = null
        val state = NovaPanelState()
        state.push(NovaCommonPage.MultiChoice("Add keys", arrayListOf(NovaOption("a", "Esc"), NovaOption("b", "Tab"), NovaOption("c", "F1")),
            "Done", { v: Any? -> done = v }))
        host(state)
        // Esc, F1, Esc ticks Esc and then unticks it, so only F1's value "c" is handed over when
        // Done runs; Done also closes the panel.
        click("Esc")
        click("F1")
        click("Esc")
        click("Done")
        assertEquals(listOf("c"), done)
        assertFalse(state.isOpen)
    }

    @Test
    fun busyAndNoticePagesShowTheirTextAndActOnTheirButtons() {
        val seen = ArrayList<String>()
        val progress = kotlinx.coroutines.flow.MutableStateFlow("Copying 1 of 3")
        val state = NovaPanelState()
        state.push(NovaCommonPage.Menu("host", "Host", emptyList<NovaMenuItem>(), null))
        state.push(NovaCommonPage.Busy("copy", "Copy", progress, NovaAction("Cancel") { seen += "cancel" }))
        host(state)
        // The busy page follows the flow, so a value set after hosting shows after the next idle.
        progress.value = "Copying 2 of 3"
        idle()
        node("Copying 2 of 3")
        click("Cancel")
        val notice = NovaCommonPage.Notice("done", "Copied", "3 files copied", NovaAction("Open") { seen += "open" }, "Close", { seen += "close" }, null, null)
        // The same notice is pushed once per button. The final single entry shows that Cancel left
        // the busy page and that each notice button left the notice, back to the menu.
        for (button in listOf("Open", "Close")) {
            state.push(notice)
            idle()
            node("3 files copied")
            click(button)
        }
        assertEquals(listOf("cancel", "open", "close"), seen)
        assertEquals(1, state.entries.size)
    }
}

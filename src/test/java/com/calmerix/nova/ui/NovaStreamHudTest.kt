/*
 * Renders the stream HUD from one state inside a Robolectric activity and reads back every text
 * its semantics tree holds, to check which labels each mode shows. The state lives in a
 * mutableStateOf, so assigning a copy with another mode recomposes the same content. Idling the
 * main looper after each change lets that recomposition finish before the texts are read again.
 */
package com.calmerix.nova.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.ui.compose.NovaComposeTheme
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stream HUD draws the stream's figures in the layout of its mode. */
@RunWith(RobolectricTestRunner::class)
class NovaStreamHudTest {
    /**
     * Walks the unmerged semantics tree depth-first, parents before children, and collects each
     * node's Text pieces, so labels inside a merged row still come out one by one.
     */
    private fun texts(root: RootForTest): List<String> {
        val out = ArrayList<String>()
        fun walk(n: SemanticsNode) { n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }; n.children.forEach(::walk) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    /**
     * Depth-first search of the view tree for the first view that is a Compose root; null when
     * there is none.
     */
    private fun findRoot(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    @Test
    fun modesShowTheirFigures() {
        val m = NovaHudTone.MUTED
        // Only the mode changes between the two reads below, so a text found in one read and not
        // the other comes from the mode's layout.
        val base = NovaHudUiState(NovaHudMode.DEBUG, "59.9", "60", "12ms", "20.0 Mbps", "1920x1080", "HEVC", "55", "", "", "", "", "", m,
            NovaHudTone.OK, NovaHudTone.OK, NovaHudTone.OK, "Stable", NovaHudTone.OK, "Stream 60", emptyList(), "", listOf(58f, 60f, 59f),
            "3.1ms", NovaHudTone.OK, "4.0ms", "60", "59", "0.0%", m, "2ms", "0", "1", "OUT", "RENDER GAP", null, emptyList())
        val state = mutableStateOf(base)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Reading state.value inside the content subscribes it to the state, so the later
        // assignment recomposes this content.
        activity.setContent { NovaComposeTheme { NovaStreamHudModeLambda(state.value, Modifier).invoke(currentComposer, 0) } }
        // Advances the paused main looper's clock by 100 ms and runs the tasks that fall due, such
        // as the frame that composes.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        idle()
        val root = findRoot(activity.window.decorView)!!
        val debug = texts(root)
        listOf("ENCODE", "4.0ms", "RES", "1920x1080", "RTT", "12ms", "DECODE", "3.1ms", "HOST", "CLIENT").forEach { assertTrue(it, it in debug) }

        state.value = base.copy(mode = NovaHudMode.SLIM)
        idle()
        val slim = texts(root)
        assertTrue("60" in slim && "12ms" in slim)
        assertFalse("DECODE" in slim || "HOST" in slim)
    }
}

/*
 * Hosts a one-page panel in an activity sized 800 by 400 dp in landscape and checks that one
 * semantics node carries the placement tag "edge". The tree is measured and laid out before it is
 * walked. The activity is then torn down, with a last idle so its teardown work runs inside the
 * test.
 */
package com.calmerix.nova.ui.panel

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.ui.compose.NovaComposeTheme
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A wide landscape window gets an edge panel (NovaPanelFrameLambda23); the sheet case is NovaPanelTest's drag test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land")
class NovaEdgePanelTest {
    @Test
    fun wideLandscapeGetsAnEdgePanel() {
        val state = NovaPanelState()
        state.push(NovaCommonPage.Menu("host", "Host", emptyList<NovaMenuItem>(), null))
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent { NovaComposeTheme { NovaPanelFrame(state) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Goes breadth-first over the view tree, one level at a time, until a level has no
        // children, and takes the first Compose root; first throws if none exists.
        val root = controller.get().window.decorView.let { v -> generateSequence(listOf(v)) { l -> l.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }.flatten().first { it is ViewRootForTest } } as ViewRootForTest
        root.measureAndLayoutForTest()
        val nodes = ArrayList<SemanticsNode>().also { out -> fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }; walk(root.semanticsOwner.unmergedRootSemanticsNode) }
        assertTrue(nodes.any { it.config.getOrNull(NovaPanelPlacementKey) == "edge" })
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

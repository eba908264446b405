/*
 * Opens the stream activity for a host address and app, lets the main looper run 100 ms, then
 * checks that the launch progress shows the first stage's title, step line and detail. Texts are
 * gathered from the view tree: each Compose root found under the decor view is laid out, then its
 * unmerged semantics tree is walked depth first.
 */
package com.calmerix.nova.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.Game
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The launch progress over the stream while it starts: the stage's title, step and detail. */
@RunWith(RobolectricTestRunner::class)
class NovaSessionProgressTest {
    /**
     * Recurses through view groups; a Compose root is measured and laid out before its semantics
     * are read, and any other view adds no texts.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewRootForTest -> ArrayList<String>().also { out ->
            v.measureAndLayoutForTest()
            // Each text a node carries is added on its own, a parent's before its children's.
            fun walk(n: SemanticsNode) { n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }; n.children.forEach(::walk) }
            walk(v.semanticsOwner.unmergedRootSemanticsNode)
        }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun startingStreamShowsItsStage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), Game::class.java)
            .putExtra("Host", "127.0.0.1").putExtra("UniqueId", "client1").putExtra("AppId", 7).putExtra("AppName", "Racer")
        val controller = Robolectric.buildActivity(Game::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val shown = texts(controller.get().window.decorView)
        // The message lists every text found, so a failure shows what was on screen.
        assertTrue(shown.toString(), "Starting Stream" in shown && "Step 1 of 5 · Starting" in shown && "Asking the host to start the stream." in shown)
        // Tears the activity down, then runs the looper again so work posted during teardown runs
        // before the test ends.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

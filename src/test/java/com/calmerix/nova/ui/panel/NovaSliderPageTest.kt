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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NovaSliderPageTest {
    private fun findRoot(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }

    @Test
    fun accessibilityValueSnapsToTheStepAndIsSaved() {
        var saved: Any? = null
        val state = NovaPanelState()
        state.push(NovaCommonPage.Slider("vol", "Volume", 20, 0..100, 5, { v: Any? -> "$v %" }, null, { v: Any? -> saved = v }, 0))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { NovaComposeTheme { NovaPanelFrame(state) } }
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        idle()
        val root = findRoot(activity.window.decorView)!!
        fun nodes(): List<SemanticsNode> = ArrayList<SemanticsNode>().also { out ->
            fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        fun node(t: String) = nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { s -> s.text } == t }

        assertTrue(nodes().first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(37.4f))
        idle()
        node("35 %")
        var save: SemanticsNode? = node("Save")
        while (save!!.config.getOrNull(SemanticsActions.OnClick) == null) save = save.parent
        save.config[SemanticsActions.OnClick].action!!()
        idle()
        assertEquals(35, saved)
    }
}

package com.calmerix.nova.preferences

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The Compose settings screen on a portrait phone: category chips instead of the rail, and the quick
 * strip. (Same way of driving the screen as NovaSettingsScreenTest, in its own JVM.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class NovaSettingsPortraitTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var screen: StreamSettings

    private fun compose(view: View = screen.window.decorView): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { compose(view.getChildAt(it)) }
        else -> null
    }

    private fun root() = compose()?.semanticsOwner?.unmergedRootSemanticsNode

    private fun texts(node: SemanticsNode? = root()): List<String> = node?.let { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
    }.orEmpty()

    /** The innermost clickable node that shows [text]. */
    private fun find(text: String, node: SemanticsNode? = root()): SemanticsNode? = node?.let { n ->
        n.children.firstNotNullOfOrNull { find(text, it) } ?: n.takeIf { SemanticsActions.OnClick in it.config && text in texts(it) }
    }

    private fun settle() = repeat(5) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose()?.measureAndLayoutForTest()
    }

    private fun click(text: String) { find(text)!!.config[SemanticsActions.OnClick].action!!(); settle() }

    private fun node(tag: String, node: SemanticsNode? = root()): SemanticsNode? = node?.let { n ->
        n.takeIf { it.config.getOrNull(SemanticsProperties.TestTag) == tag } ?: n.children.firstNotNullOfOrNull { node(tag, it) }
    }

    @Test fun categoryChipsAndTheQuickStripOpenThePresetChoices() {
        prefs.edit().putBoolean("nova_compose_settings_beta", true).commit()
        screen = Robolectric.buildActivity(StreamSettings::class.java, Intent(app, StreamSettings::class.java)).setup().get()
        settle()
        assertTrue(texts().toString(), "▸ Stream quality" in texts() && node("rail") == null)
        click("Display and audio")
        assertTrue(texts().toString(), "▸ Display and audio" in texts() && "HDR" in texts())
        // The preset is now only on the quick strip; its pill opens the preset's choices.
        click("Quality preset")
        assertTrue(texts().toString(), node("detail") != null && "Change a stream value to create Custom" in texts())
    }
}

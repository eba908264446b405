package com.calmerix.nova.preferences

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * How the settings screen tests drive the Compose settings screen: Robolectric draws no window, so
 * settle() lays the changed nodes out as a Compose test rule does; nodes are found by text or tag. A class opens the
 * screen in one test only: the lifecycle library's shared view model factory keeps the first test's application, so a
 * later test's screen would read the earlier test's settings.
 */
abstract class SettingsScreenTestBase {
    protected val app = RuntimeEnvironment.getApplication()
    protected val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    protected lateinit var screen: StreamSettings

    protected fun compose(view: View = screen.window.decorView): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { compose(view.getChildAt(it)) }
        else -> null
    }

    protected fun root() = compose()?.semanticsOwner?.unmergedRootSemanticsNode

    protected fun texts(node: SemanticsNode? = root()): List<String> = node?.let { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
    }.orEmpty()

    /** The innermost clickable node that shows [text]. */
    protected fun find(text: String, node: SemanticsNode? = root()): SemanticsNode? = node?.let { n ->
        n.children.firstNotNullOfOrNull { find(text, it) } ?: n.takeIf { SemanticsActions.OnClick in it.config && text in texts(it) }
    }

    protected fun settle() = repeat(5) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose()?.measureAndLayoutForTest()
    }

    protected fun click(text: String) { find(text)!!.config[SemanticsActions.OnClick].action!!(); settle() }

    /** Types [text] into the page's field labelled [label]. */
    protected fun type(label: String, text: String) {
        fun field(n: SemanticsNode): SemanticsNode? = n.children.firstNotNullOfOrNull(::field) ?: n.takeIf { SemanticsActions.SetText in it.config &&
            (label in texts(it) || label in it.config.getOrElseNullable(SemanticsProperties.ContentDescription) { null }.orEmpty()) }
        field(root()!!)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(text)); settle()
    }

    protected fun node(tag: String, node: SemanticsNode? = root()): SemanticsNode? = node?.let { n ->
        n.takeIf { it.config.getOrNull(SemanticsProperties.TestTag) == tag } ?: n.children.firstNotNullOfOrNull { node(tag, it) }
    }
}

package com.calmerix.nova

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.stubs.host.HostStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/** The app list as PcView opens it for a paired host whose library is not known to work. */
@RunWith(RobolectricTestRunner::class)
class AppViewTest {
    private val httpPort = ServerSocket(0).use { it.localPort }
    private val host = HostStandIn(httpPort, ServerSocket(0).use { it.localPort })
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() = host.start()

    @After fun stop() = host.stop()

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::text)

    private fun shown(view: AppView) = nodes(view.window.decorView).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test fun appListIsCachedHidesAppsAndStartsOne() {
        host.addApp(1, "Desk", 0x335577)
        host.addApp(2, "Racer", 0x335577)
        val binder = NovaServices.pairedWith(host, httpPort)
        val pcView = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        pcView.openPairedHost(binder.getComputer(host.uuid)!!)
        val view = Robolectric.buildActivity(AppView::class.java, shadowOf(pcView).nextStartedActivity).setup().get()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (view.apps.size == 2) return@repeat
            Thread.sleep(50)
        }
        assertTrue(File(File(view.cacheDir, "applist"), host.uuid).readText().contains("Racer"))
        assertTrue(shown(view).containsAll(listOf("Desk", "Racer")))
        fun click(row: String, label: String) {
            val n = nodes(view.window.decorView).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
                .first { b -> text(b) == listOf(label) && b.parent!!.children.any { text(it) == listOf(row) } }
            n.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
        click("Desk", "Hide")
        assertFalse(shown(view).contains("Desk"))
        click("Racer", "Racer")
        val started = shadowOf(view).nextStartedActivity
        assertEquals("com.calmerix.nova.Game", started.component!!.className)
        assertEquals(2, started.getIntExtra("AppId", 0))
    }
}

/*
 * Robolectric tests that drive the app list against a test host on two free loopback ports. Each
 * test starts with open, which gives the host two apps, pairs a client with it, has PcView open
 * the paired host, builds AppView from the intent PcView started, and waits until both box arts
 * are loaded. Rows, buttons and panels are found through the Compose semantics tree rather than by
 * view ids. Every activity controller goes into opened, so the teardown can destroy it before the
 * host stops.
 */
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
import java.time.Duration

/** The app list as PcView opens it for a paired host whose library is not known to work. */
@RunWith(RobolectricTestRunner::class)
class AppViewTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own pair of ports, and
     * freePort never hands out the same one twice in a run.
     */
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() = host.start()

    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * Activities are destroyed first and the main looper is then run on for 100 ms, so work posted
     * by their teardown runs while the host still answers; the host stops last.
     */
    @After fun stop() {
        opened.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        host.stop()
    }

    /**
     * A Compose root is walked level by level: generateSequence starts from the root's list, each
     * step gives all children of the previous level, and ifEmpty turns an empty level into null to
     * end the sequence, so flatten returns every node breadth first. Other view groups are
     * searched child by child, and plain views give nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Collects the node's own text and then that of all its descendants, depth first; a button is
     * matched when this list is exactly its label.
     */
    private fun text(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::text)

    /**
     * Only each node's own text is taken, so a label appears once even though its ancestors also
     * contain it.
     */
    private fun shown(view: AppView) = nodes(view.window.decorView).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Each round advances the main looper by 100 ms and sleeps 50 ms so work on other threads can
     * finish. After 100 rounds it returns without failing, which leaves the failure to the assert
     * that follows.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun open(): AppView {
        // Both apps are added before the client pairs and before the list asks for them.
        host.addApp(1, "Desk", 0x335577)
        host.addApp(2, "Racer", 0x335577)
        val binder = NovaServices.pairedWith(host, httpPort)
        val pcView = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).also { opened += it }.setup().get()
        // openPairedHost starts AppView through the activity system, and
        // shadowOf(pcView).nextStartedActivity takes that intent so AppView can be built here.
        pcView.openPairedHost(binder.getComputer(host.uuid)!!)
        return Robolectric.buildActivity(AppView::class.java, shadowOf(pcView).nextStartedActivity).also { opened += it }.setup().get().also { v -> waitFor { v.boxArt.size == 2 } }
    }

    @Test fun appListIsCachedHidesAppsAndStartsOne() {
        val view = open()
        assertTrue(File(File(view.cacheDir, "applist"), host.uuid).readText().contains("Racer"))
        assertTrue(File(view.cacheDir, "boxart/${host.uuid}/2.png").isFile && view.boxArt.size == 2)
        assertTrue(shown(view).containsAll(listOf("Desk", "Racer")))
        fun click(row: String, label: String) {
            // A clickable node counts when its text is exactly the label and one of its parent's
            // children, itself included, shows exactly the row's name. So click("Racer", "Racer")
            // taps the row itself and starts its stream.
            val n = nodes(view.window.decorView).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
                .first { b -> text(b) == listOf(label) && b.parent!!.children.any { text(it) == listOf(row) } }
            // Idling after the click lets recomposition and any started activity settle before the
            // next check.
            n.config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
        }
        click("Desk", "Hide")
        assertFalse(shown(view).contains("Desk"))
        click("Racer", "Racer")
        val started = shadowOf(view).nextStartedActivity
        assertEquals("com.calmerix.nova.Game", started.component!!.className)
        assertEquals(2, started.getIntExtra("AppId", 0))
        // The host takes the launch of the app the list names by its UUID, and the stream starts and tells it its settings.
        NovaServices.stream(started).also { opened += it }
        // session()[0] holds the running app id as text, here 2 for Racer.
        assertEquals("2", host.session()[0])
        waitFor { host.clientSettingsSnapshot() != null }
        assertTrue(host.clientSettingsSnapshot()!!.has("applied_stream_settings"))
        // Opened again with the host gone, the list comes from its cache, still without the hidden app.
        host.stop()
        val again = Robolectric.buildActivity(AppView::class.java, view.intent).also { opened += it }.setup().get()
        waitFor { again.apps.isNotEmpty() }
        assertEquals(listOf("Racer"), again.apps.map { it.app.appName })
    }

    @Test fun longPressPanelPinsWatchesEndsAndExportsAnApp() {
        val view = open()
        // The long click on Racer's row opens its panel of actions.
        val racer = nodes(view.window.decorView).first { text(it) == listOf("Racer") && it.config.getOrNull(SemanticsActions.OnLongClick) != null }
        racer.config[SemanticsActions.OnLongClick].action!!.invoke()
        // The panel's top page must be a Menu holding exactly one Action keyed app-2-<key>, for
        // app id 2.
        fun press(key: String) {
            ((com.calmerix.nova.ui.panel.of(view).panel.top!!.page as com.calmerix.nova.ui.panel.NovaCommonPage.Menu).items
                .single { (it as com.calmerix.nova.ui.panel.NovaMenuItem).key == "app-2-$key" } as com.calmerix.nova.ui.panel.NovaMenuItem.Action).onClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        press("pin")
        // Pinning moves Racer ahead of Desk, although Desk was added first.
        assertEquals(listOf("Racer", "Desk"), view.apps.map { it.app.appName })
        // The game the host runs is offered to watch.
        host.startSession(2, com.calmerix.nova.binding.crypto.AndroidCryptoProvider(view).clientCertificate)
        waitFor { shown(view).contains("Watch") }
        // The panel is opened again on apps[0], which is Racer once it is pinned, so its menu now
        // holds the watch item.
        view.showAppPanel(view.apps[0])
        press("watch")
        assertTrue(shadowOf(view).nextStartedActivity.getBooleanExtra("WatchOnly", false))
        press("quit")
        // The quit reaches the host off the main thread; waiting until the host reports app 0
        // keeps the assert from racing it.
        waitFor { host.session()[0] == "0" }
        assertEquals("0", host.session()[0])
        press("export")
        val pick = shadowOf(view).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.action)
        val out = File(view.cacheDir, "Racer.art")
        // The document picker is answered with a file URI in the cache directory, and the export
        // is written to that file.
        shadowOf(view).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(out)))
        assertTrue(out.readText().contains("[app_name] Racer"))
    }

    @Test fun onlyTheGameTheHostRunsIsOfferedToWatchAndAWatchOfOneThatEndedStartsNothing() {
        val view = open()
        assertFalse(shown(view).contains("Watch"))
        // A session started with no client certificate still makes the list offer Watch on Racer's
        // row.
        val token = host.startSession(2, null)
        waitFor { shown(view).contains("Watch") }
        val watch = nodes(view.window.decorView).single { text(it) == listOf("Watch") && it.config.getOrNull(SemanticsActions.OnClick) != null }
        assertTrue(watch.parent!!.children.any { text(it) == listOf("Racer") })
        // The game ends elsewhere before the list hears of it: the watch ends with the stream's failure, launching nothing.
        com.calmerix.nova.api.PolarisApiClient(view, "127.0.0.1", httpsPort, host.certificate().encoded).stopSession(token)
        watch.config[SemanticsActions.OnClick].action!!.invoke()
        val game = Robolectric.buildActivity(Game::class.java, shadowOf(view).nextStartedActivity).also { opened += it }.setup().get()
        val surface = game.streamContainer!!.surfaceView
        // The fake surface holder's callbacks are called by hand so Game gets its surface and
        // begins to connect.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        waitFor { game.displayedFailureDialog }
        assertEquals("0", host.session()[0])
        assertTrue((com.calmerix.nova.ui.panel.NovaSurfaces.of(game).panel.top!!.page as com.calmerix.nova.ui.panel.NovaStatePage.Problem).body
            .contains("not running on the host"))
    }

    @Test fun anAppPinnedToTheHomeScreenStartsItsStream() {
        val view = open()
        val racer = view.apps.first { it.app.appName == "Racer" }.app
        view.showAppPanel(view.apps.first { it.app == racer })
        ((com.calmerix.nova.ui.panel.of(view).panel.top!!.page as com.calmerix.nova.ui.panel.NovaCommonPage.Menu).items
            .single { (it as com.calmerix.nova.ui.panel.NovaMenuItem).key == "app-${racer.appId}-shortcut" } as com.calmerix.nova.ui.panel.NovaMenuItem.Action).onClick()
        // Tapping the shortcut item pins exactly one shortcut, whose id is built as nova-app-<host
        // uuid>-<app id>.
        val shortcut = view.getSystemService(android.content.pm.ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals(com.calmerix.nova.utils.ShortcutHelper.getShortcutIdForGame(racer.appId, host.uuid), shortcut.id)
        // The launcher opens it through the trampoline, which starts the app's stream on its host.
        val trampoline = Robolectric.buildActivity(ShortcutTrampoline::class.java, shortcut.intent).also { opened += it }.setup().get()
        // The trampoline starts Game asynchronously, so the test waits until an intent is pending
        // before taking it.
        waitFor { shadowOf(trampoline).peekNextStartedActivity() != null }
        val started = shadowOf(trampoline).nextStartedActivity
        assertEquals(Game::class.java.name to racer.appId, started.component!!.className to started.getIntExtra("AppId", 0))
    }
}

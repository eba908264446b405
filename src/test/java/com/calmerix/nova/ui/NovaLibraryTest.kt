package com.calmerix.nova.ui

import android.app.Activity
import android.content.Intent
import android.provider.DocumentsContract
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.calmerix.nova.NovaServices
import com.calmerix.nova.PcView
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.binding.input.driver.UsbDriverService
import com.calmerix.nova.diagnostics.NovaMomentReport
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.stubs.device.FileDocumentsProvider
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
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The library as PcView opens it for a paired host of the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NovaLibraryTest {
    private val httpPort = freePort()
    private val host = HostStandIn(httpPort, freePort())
    /**
     * The application, used for files, system services and this client's certificate.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() = host.start()

    /**
     * Controllers of every activity a test builds, in build order. stop tears them all down, and
     * one test treats the last one as the library to pause and resume.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    @After fun stop() {
        // A frame left pending would stall Compose in the next test of this JVM.
        screens.forEach { it.pause().stop().destroy() }
        host.stop()
        // A stream a test ran leaves its recap in the process-wide store, where the next test's library would show it.
        com.calmerix.nova.diagnostics.NovaStreamRecapStore.process.current = null
        // Work that background threads hand to the main thread late must run here, not in the next test.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
    }

    // Compose lays changed nodes out when the window draws, which Robolectric never does.
    private fun layOut(view: View) {
        // Only Compose roots are measured and laid out; plain view groups are descended into.
        if (view is ViewRootForTest) view.measureAndLayoutForTest()
        else if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
    }

    /**
     * Lays each Compose root out before reading it, so texts changed since the last layout are
     * seen.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.measureAndLayoutForTest().let { texts(view.semanticsOwner.unmergedRootSemanticsNode) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each AnnotatedString in a node's Text property is its own entry, so a check with contains
     * matches whole segments. Children follow, depth-first.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)

    /**
     * Lists semantics nodes level by level. generateSequence starts with the root, maps each level
     * to all its children, and stops at the first empty level, so every node at one depth comes
     * before any deeper node.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { l -> l.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Lays the next frames out one by one, as a draw would: a list's scroll is placed on the next layout, and a
     * bring-into-view scroll (a row taking the focus) settles only on placed rows.
     */
    private fun drawFrames(library: Activity) {
        // Sixty frames. Each callback lays the decor view out and posts itself again while the
        // decremented count stays above zero, so exactly 60 layouts run, one per frame.
        var frames = 60
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(time: Long) {
                layOut(library.window.decorView)
                if (--frames > 0) Choreographer.getInstance().postFrameCallback(this)
            }
        })
    }

    /** Clicks the innermost clickable node that holds [text]; [drawn] as in [drawFrames]. */
    private fun click(library: Activity, text: String, drawn: Boolean = false) {
        // When drawn is set, frames are queued before the click so that pending scrolls are
        // placed. The 100 ms idle runs them.
        if (drawn) drawFrames(library)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        layOut(library.window.decorView)
        // Takes the first node, in the level-by-level order of nodes, that has OnClick and whose
        // subtree's texts include text. It throws if there is none.
        val node = nodes(library.window.decorView).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && texts(n).contains(text) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Frames after the click let a newly opened page place its scroll and bring its focused
        // row into view before the final idle.
        if (drawn) drawFrames(library)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The focused node's title is the first text in its subtree, or null when no node holds the
     * focus.
     */
    private fun focusedTitle(library: Activity): String? {
        layOut(library.window.decorView)
        return nodes(library.window.decorView).firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }?.let { texts(it).firstOrNull() }
    }

    /** Scrolls the options page to its line [index]; its later lines lie below the first screen. */
    private fun scrollOptions(library: NovaLibraryActivity, index: Int, filter: String = library.getString(com.calmerix.nova.pre.R.string.nova_library_options_filter_title)) {
        // Finds the scrollable list by a text it holds, the filter row by default, and scrolls it
        // to place row index. The sort choice page passes its current label instead.
        layOut(library.window.decorView)
        nodes(library.window.decorView).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null && texts(it).contains(filter) }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
    }

    private fun openLibrary(): NovaLibraryActivity {
        val binder = NovaServices.pairedWith(host, httpPort)
        // PcView is destroyed after the test too, so that its host polling ends with it.
        val pcView = Robolectric.buildActivity(PcView::class.java, Intent(Intent.ACTION_MAIN)).setup().also { screens += it }.get()
        // Opening a paired host leads to its library once the probe found the host's Polaris library.
        fun polled() = pcView.pcViewModel.pcViewState.value.computers.firstOrNull { it.details.uuid == host.uuid }?.details
        // polled reads PcView's state again on each call, so settle sees each new poll result. It
        // waits for the host's library to be AVAILABLE.
        settle { polled()?.libraryState == ComputerDetails.LibraryState.AVAILABLE }
        // Opening the host only records a started activity. Its intent must name the library and
        // is then built into a real NovaLibraryActivity, kept in screens.
        pcView.openPairedHost(polled()!!)
        val next = shadowOf(pcView).nextStartedActivity
        assertEquals(NovaLibraryActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(NovaLibraryActivity::class.java, next).setup().also { screens += it }.get()
    }

    /**
     * Up to 100 rounds: advance the main looper 100 ms, lay out every screen, test until, then
     * sleep 50 ms for other threads. It gives up silently, so the following assertion reports a
     * timeout.
     */
    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            screens.forEach { layOut(it.get().window.decorView) }
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test fun libraryShowsEveryPageOfTheHostsGamesAsPosters() {
        for (id in 1..130) host.addApp(id, "Game $id", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        assertEquals((1..130).map { "Game $it" }, library.allGames.map { it.title })
        val shown = texts(library.window.decorView)
        assertTrue(shown.contains("Stand-in Host") && shown.contains("Game 1") && shown.contains("Game 2"))
    }

    @Test fun whileShownTheLibraryReadsTheHostsGamesAgainQuietly() {
        host.addApp(1, "Zeta Run", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // Added after the first load, so only a later read can bring it in.
        host.addApp(2, "Alpha Kart", 0x335577)
        // The poll reads the library every 30 s; the read suspends and resumes through its continuation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        settle { library.allGames.size == 2 }
        assertTrue(texts(library.window.decorView).contains("Alpha Kart"))
    }

    @Test fun searchNarrowsSortReordersAndAnEmptyResultSaysSo() {
        for ((id, name) in listOf(1 to "Zeta Run", 2 to "Alpha Kart", 3 to "Beta Zone")) host.addApp(id, name, 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // The search field is the node with a SetText action. The same reference is used for each
        // later query.
        val field = nodes(library.window.decorView).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        // The query z: Zeta Run and Beta Zone both contain a z, ignoring case for Zeta, while
        // Alpha Kart does not.
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("z"))
        shadowOf(Looper.getMainLooper()).idle()
        var shown = texts(library.window.decorView)
        assertTrue(shown.contains("Zeta Run") && shown.contains("Beta Zone"))
        assertFalse(shown.contains("Alpha Kart"))
        // Options, then the sort row, then name ascending. Each click draws frames so that the
        // next page is placed before the next click.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options), drawn = true)
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options_sort_title), drawn = true)
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_sort_name_asc), drawn = true)
        // The sort applies to the two games still matching z: Beta comes before Zeta.
        assertEquals(listOf("Beta Zone", "Zeta Run"), library.model.filteredGames.map { it.title })
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("nothing"))
        shadowOf(Looper.getMainLooper()).idle()
        shown = texts(library.window.decorView)
        assertTrue(shown.contains(library.getString(com.calmerix.nova.pre.R.string.nova_library_empty_filtered)))
        // The search chip shows the query; clicking it clears the search.
        click(library, "\u201cnothing\u201d", drawn = true)
        // With the query cleared, all three games are shown again.
        assertEquals(3, library.model.filteredGames.size)
        // While a search narrows the games, the options page's clear row shows every game again.
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("z"))
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options), drawn = true)
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_filter_clear_all), drawn = true)
        assertEquals(3, library.model.filteredGames.size)
        // The other four orders.
        library.allGames = library.allGames.map { when (it.title) { "Alpha Kart" -> it.copy(source = "steam"); "Beta Zone" -> it.copy(source = "heroic", lastLaunched = 9); else -> it.copy(lastLaunched = 5) } }
        for ((sort, order) in listOf(NovaLibrarySortMode.LIBRARY_ORDER to "Zeta Run,Alpha Kart,Beta Zone", NovaLibrarySortMode.RECENTLY_PLAYED to
            "Beta Zone,Zeta Run,Alpha Kart", NovaLibrarySortMode.NAME_DESC to "Zeta Run,Beta Zone,Alpha Kart", NovaLibrarySortMode.SOURCE to "Alpha Kart,Beta Zone,Zeta Run")) {
            click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options), drawn = true)
            click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options_sort_title), drawn = true)
            // The choice page opens on the order in use.
            val current = library.sortModeLabel(library.optionsState.sortMode)
            settle { texts(library.window.decorView).contains(current) }
            // Scrolls the choice list to the mode's ordinal before clicking its label, so the row
            // is placed.
            scrollOptions(library, sort.ordinal, current)
            click(library, library.sortModeLabel(sort), drawn = true)
            assertEquals(order, library.model.filteredGames.joinToString(",") { it.title })
        }
    }

    @Test fun aPosterOpensTheGameDetailOfThatGame() {
        host.addApp(7, "Seven Seas", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // Clicks the poster by its title. The detail activity is only recorded here, not built.
        click(library, "Seven Seas")
        val started = shadowOf(library).nextStartedActivity
        assertEquals(NovaGameDetailActivity::class.java.name, started.component!!.className)
        // The game travels as a string extra containing its title, and the host's UUID travels as
        // a separate extra.
        assertTrue(started.getStringExtra("nova.detail.game")!!.contains("Seven Seas"))
        assertEquals(host.uuid, started.getStringExtra("nova.detail.serverUuid"))
    }

    @Test fun exportToPegasusWritesEntriesAndCoversIntoThePickedFolderAndASecondRunUpdates() {
        val apps = listOf(host.addApp(1, "Zeta Run", 0x335577), host.addApp(2, "Alpha Kart", 0x553377))
        // A documents provider under the authority docs, whose documents are plain files under
        // base. The tree URI for games picked below maps to its games folder.
        val docs = Robolectric.buildContentProvider(FileDocumentsProvider::class.java).create("docs").get()
        docs.base = java.io.File(app.filesDir, "docs").apply { java.io.File(this, "games").mkdirs() }
        // An existing Pegasus metadata file holding the user's own entry, which the export must
        // keep beside its own.
        val nova = java.io.File(docs.base, "games/nova").apply { mkdirs(); java.io.File(this, "metadata.pegasus.txt").writeText("game: Mine\nfile: mine.art\n") }
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // Clicks Export to Pegasus, answers the folder picker with the games tree, and waits for
        // the Finished state.
        fun export(): NovaLauncherExportUiState.Finished {
            click(library, library.getString(com.calmerix.nova.pre.R.string.nova_launcher_export_to, "Pegasus"))
            val pick = shadowOf(library).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.action)
            shadowOf(library).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", "games")))
            settle { library.launcherExportState is NovaLauncherExportUiState.Finished }
            return library.launcherExportState as NovaLauncherExportUiState.Finished
        }
        val first = export().report
        assertEquals(2, first.added)
        assertEquals(2, first.coversWritten)
        // The entry file is named after the title and contains the app's UUID, compared ignoring
        // case.
        assertTrue(java.io.File(nova, "Zeta Run.art").readText().contains(apps[0].uuid, ignoreCase = true))
        assertTrue(java.io.File(nova, "media/Alpha Kart/boxFront.jpg").exists())
        assertTrue(java.io.File(nova, "metadata.pegasus.txt").readText().let { it.contains("game: Mine\nfile: mine.art") && it.contains("game: Alpha Kart") })
        // One game is renamed before the second run. The report must count one rename, and the
        // file under the old name must be gone.
        library.allGames = library.allGames.map { if (it.title == "Zeta Run") it.copy(title = "Zeta Run 2") else it }
        assertEquals(1, export().report.renamed)
        assertTrue(java.io.File(nova, "Zeta Run 2.art").exists() && !java.io.File(nova, "Zeta Run.art").exists())
    }

    @Test fun exportToEsDeFromTheOptionsPagePicksBothFoldersAndCancelStopsARun() {
        // Forty games. Entries go under games, while covers and system files go under ES-DE.
        val apps = (1..40).map { host.addApp(it, "Game $it", 0x335577) }
        val docs = Robolectric.buildContentProvider(FileDocumentsProvider::class.java).create("docs").get()
        docs.base = java.io.File(app.filesDir, "docs").apply { java.io.File(this, "games").mkdirs(); java.io.File(this, "ES-DE/custom_systems").mkdirs() }
        // The user's own ES-DE systems and find rules, which the export merges into.
        val systems = java.io.File(docs.base, "ES-DE/custom_systems/es_systems.xml").apply { writeText("<systemList>\n    <system><name>mine</name></system>\n</systemList>\n") }
        val rules = java.io.File(docs.base, "ES-DE/custom_systems/es_find_rules.xml").apply { writeText("<ruleList>\n    <emulator name=\"MINE\"/>\n</ruleList>\n") }
        val library = openLibrary()
        settle { !library.isInitialLoading }
        fun pick(folder: String) {
            val pick = shadowOf(library).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.action)
            shadowOf(library).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", folder)))
        }
        // Opens options, scrolls to row index, clicks the export row named by row, chooses ES-DE,
        // answers the first picker with games, then clicks the ES-DE folder button esDe.
        fun export(row: Int, index: Int, esDe: Int) {
            click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options))
            scrollOptions(library, index)
            click(library, library.getString(row))
            click(library, "ES-DE")
            pick("games")
            click(library, library.getString(esDe))
        }
        // The entries folder, then ES-DE's own folder asked for on the panel.
        export(com.calmerix.nova.pre.R.string.nova_launcher_export_start, 12, com.calmerix.nova.pre.R.string.nova_launcher_export_esde_pick)
        pick("ES-DE")
        settle { library.launcherExportState is NovaLauncherExportUiState.Finished }
        assertEquals(40, (library.launcherExportState as NovaLauncherExportUiState.Finished).report.added)
        assertTrue(java.io.File(docs.base, "games/nova/Game 7.art").readText().contains(apps[6].uuid, ignoreCase = true))
        assertTrue(java.io.File(docs.base, "ES-DE/downloaded_media/nova/covers/Game 7.jpg").exists())
        // Both XML files keep the user's entries and gain the export's nova system and NOVA
        // emulator.
        assertTrue(systems.readText().let { it.contains("<name>mine</name>") && it.contains("<name>nova</name>") })
        assertTrue(rules.readText().let { it.contains("name=\"MINE\"") && it.contains("name=\"NOVA\"") })
        // A second run into the saved folders, cancelled from the screen while it runs.
        library.allGames = library.allGames.map { it.copy(title = it.title + " HD") }
        // The second run starts from the row at index 15 and uses the saved ES-DE folder, so no
        // second picker follows.
        export(com.calmerix.nova.pre.R.string.nova_launcher_export_another, 15, com.calmerix.nova.pre.R.string.nova_launcher_export_esde_saved)
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_launcher_export_cancel))
        settle { library.launcherExportState is NovaLauncherExportUiState.Finished }
        val cancelled = (library.launcherExportState as NovaLauncherExportUiState.Finished).report
        // The report must be marked cancelled with fewer than 40 renames. Its text is the failure
        // message.
        assertTrue(cancelled.toString(), cancelled.cancelled && cancelled.renamed < 40)
    }

    /** The library of a host with a "Work" Space, that Space chosen from the Spaces page: it holds the Space's entry. */
    private fun openWithWorkSpaceChosen(): NovaLibraryActivity {
        host.addSpace("work", "Work")
        val library = openLibrary()
        settle { library.spacesChecked }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_spaces))
        click(library, "Work")
        // Waits until the library's snapshot shows work chosen and no refresh running, so it holds
        // the Space's entry.
        settle { library.spacesSnapshot?.selectedId == "work" && !library.isRefreshing }
        return library
    }

    @Test fun aChosenSpaceOpensFromTheHeroOnceACheckShowsItStillChosen() {
        val library = openWithWorkSpaceChosen()
        assertEquals("work", host.selectedSpace())
        // The hero's primary action checks with the host before opening. spaceOpenPending stays
        // true until the check ends.
        click(library, library.model.hero.primaryLabel)
        settle { !library.spaceOpenPending }
        assertEquals(NovaGameDetailActivity::class.java.name, shadowOf(library).nextStartedActivity.component!!.className)
        // Once the host has another Space chosen elsewhere, the check refuses to open it.
        Thread { library.apiClient.selectSpace("desktop") }.apply { start(); join() }
        click(library, library.model.hero.primaryLabel)
        settle { !library.spaceOpenPending }
        assertEquals(library.getString(com.calmerix.nova.pre.R.string.nova_space_status_changed), library.launchErrorMessage)
    }

    @Test fun aSpacesEntryOpensTheDetailAsTheSpaceWhosePlayStreamsIt() {
        val library = openWithWorkSpaceChosen()
        // single fails unless the Space's entry is the library's only game.
        val work = library.allGames.single()
        click(library, library.model.hero.primaryLabel)
        settle { !library.spaceOpenPending }
        val opened = shadowOf(library).nextStartedActivityForResult
        val controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, opened.intent)
        // With the library as the calling activity, the detail's result can be handed back to it.
        shadowOf(controller.get()).setCallingActivity(library.componentName)
        val detail = controller.setup().also { screens += it }.get()
        // The detail shows the Space's layout, whose Play reads "Open" once the host shows the Space chosen.
        val play = library.getString(com.calmerix.nova.pre.R.string.nova_space_open)
        // Waits until Open is shown and the detail's preflight has finished before clicking.
        settle { texts(detail.window.decorView).contains(play) && !detail.optimizationState.value.preflightInFlight }
        click(detail, play)
        settle { detail.isFinishing }
        // The detail's result intent is delivered to the library by hand, as a return from the
        // detail would.
        shadowOf(library).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        settle { shadowOf(library).peekNextStartedActivity() != null }
        // NovaServices.stream builds the started stream activity. The host's session then records
        // the Space entry's app id.
        val stream = NovaServices.stream(shadowOf(library).nextStartedActivity).get()
        assertEquals(work.appId.toString(), host.session()[0])
        stream.stopConnection()
    }

    @Test fun theHeroEndsTheHostsActiveSession() {
        host.addApp(7, "Seven Seas", 0x335577)
        // A session owned by this client's certificate, which the library reads on opening.
        host.startSession(7, AndroidCryptoProvider(app).clientCertificate)
        val library = openLibrary()
        settle { library.activeSession != null }
        // The host refuses to end a session the library no longer knows (it was restarted meanwhile) and the hero says so.
        val restarted = host.startSession(7, AndroidCryptoProvider(app).clientCertificate)
        click(library, library.model.hero.secondaryLabel!!)
        settle { library.end.status is NovaLibraryEndStatus.Failed }
        assertTrue(texts(library.window.decorView).contains(library.getString(com.calmerix.nova.pre.R.string.nova_library_end_failed)))
        // After the refresh the library holds the restarted token, so Try again ends that session
        // and clears the end status.
        library.refreshActiveSession()
        settle { library.activeSession?.sessionToken == restarted }
        // The failed end stays on the hero, whose second action now offers to try again.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_panel_try_again))
        settle { library.activeSession == null }
        assertEquals(null, library.end.status)
        Thread { assertEquals(null, library.activeSessionUiStateCurrent()) }.apply { start(); join() }
    }

    /**
     * The qualifiers give a 1280 by 720 dp landscape screen, where the showcase strip appears.
     */
    @Test @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land")
    fun inLandscapeTheShowcaseStripCarriesTheSessionAndEndsIt() {
        host.addApp(7, "Seven Seas", 0x335577)
        host.startSession(7, AndroidCryptoProvider(app).clientCertificate)
        val library = openLibrary()
        settle { library.activeSession != null }
        // The strip's continue card (the first commit's screen body) holds the session's game and its end.
        assertTrue(nodes(library.window.decorView).any { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-library-strip-continue" })
        click(library, library.model.hero.secondaryLabel!!)
        settle { library.activeSession == null }
        Thread { assertEquals(null, library.activeSessionUiStateCurrent()) }.apply { start(); join() }
        // The strip then carries the last stream's recap, dismissed from there.
        publishRecap(library)
        settle { texts(library.window.decorView).contains("Connection ended, connected 2 min 5 s") }
        click(library, "Dismiss")
        settle { library.lastStreamRecap == null }
    }

    /**
     * Opens [title]'s detail from the library and plays it there ([setUp] first): the detail hands the launch back, and
     * the library starts the stream.
     */
    private fun playFromDetail(library: NovaLibraryActivity, title: String, setUp: NovaGameDetailActivity.() -> Unit = {}) {
        // The poster click records a start for result, and the detail is built from that intent
        // with the library as its caller.
        click(library, title)
        val opened = shadowOf(library).nextStartedActivityForResult
        val controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, opened.intent)
        shadowOf(controller.get()).setCallingActivity(library.componentName)
        val detail = controller.setup().also { screens += it }.get()
        // setUp runs before launchGame, so a test can change the detail's choices first.
        detail.setUp()
        detail.launchGame()
        settle { detail.isFinishing }
        shadowOf(library).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        // The detail's own start stays on record beside the stream's: wait for the stream's.
        settle { shadowOf(library).peekNextStartedActivity()?.component?.className == com.calmerix.nova.Game::class.java.name }
    }

    @Test fun aLaunchRequestFromTheGameDetailStartsTheStream() {
        host.addApp(7, "Seven Seas", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        playFromDetail(library, "Seven Seas")
        // The launch told the host the settings it streams with.
        assertEquals(20000, host.clientSettingsSnapshot()!!.getJSONObject("applied_stream_settings").getInt("bitrate_kbps"))
        val stream = shadowOf(library).nextStartedActivity
        assertEquals(com.calmerix.nova.Game::class.java.name, stream.component!!.className)
        assertEquals(7, stream.getIntExtra("AppId", 0))
        // The launch optimization travels as JSON text and must contain resolved_profile.
        assertTrue(org.json.JSONObject(stream.getStringExtra("LaunchOptimization")!!).has("resolved_profile"))
        // The host's server commands go with the launch (Game's command center lists them).
        assertEquals(host.serverCommands, stream.getStringArrayListExtra("ServerCommands"))
    }

    @Test fun aGameStreamsAtTheModeOfTheProfileANetworkRulePicksUnderItsOwnPlaySetupPicks() {
        host.addApp(7, "Seven Seas", 0x335577)
        // A profile at 1280x720 and 60 fps, stored in the profiles manager so that a rule can name
        // it by UUID.
        val couch = com.calmerix.nova.profiles.SettingsProfile(java.util.UUID.randomUUID(), "Couch TV")
            .apply { options["list_resolution"] = "1280x720"; options["list_fps"] = "60" }
        com.calmerix.nova.profiles.ProfilesManager.getInstance().load(app).profiles[couch.uuid] = couch
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // Enabled rules for this host, with one rule whose conditions are all ANY, naming Couch
        // TV.
        com.calmerix.nova.network.NetworkProfileRuleStore(library).save(host.uuid, com.calmerix.nova.network.HostNetworkRules(true, listOf(
            com.calmerix.nova.network.NetworkProfileRule(couch.uuid.toString(), com.calmerix.nova.network.TransportCondition.ANY,
                com.calmerix.nova.network.YesNoCondition.ANY, com.calmerix.nova.network.YesNoCondition.ANY, com.calmerix.nova.network.HostConnectionCondition.ANY))))
        // The library streams what its detail played: the mode the host runs.
        fun play(setUp: NovaGameDetailActivity.() -> Unit): String {
            playFromDetail(library, "Seven Seas", setUp)
            // The stream activity is built and kept in screens. The host's session entry 1 then
            // holds the mode it runs.
            val stream = NovaServices.stream(shadowOf(library).nextStartedActivity).also { screens += it }.get()
            // Ends the session and waits for entry 0 to read 0, so the next play starts with no
            // session.
            return host.session()[1].also { stream.endSession(); settle { host.session()[0] == "0" } }
        }
        // The rule's profile gives 1280x720 at 60.
        assertEquals("1280x720x60", play {})
        // Choosing 120 fps on the detail keeps the profile's resolution and changes only the rate.
        assertEquals("1280x720x120", play { chooseFrameRate(120) })
    }

    @Test fun aSteamControllerReachesEverySystemItemOneAPressWithoutLeavingThePanelAndAPageLeftWithBKeepsItsFocus() {
        host.addApp(7, "Seven Seas", 0x335577)
        val library = openLibrary()
        // The hint bar names only the button that works in the library.
        layOut(library.window.decorView)
        // The hint bar is found by its test tag, before the games finish loading. Its texts must
        // be exactly the label and the open hint, in that order.
        val hints = nodes(library.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-library-controller-hints" }
        assertEquals(listOf(R.string.nova_library_hints_label, R.string.nova_library_hint_open).map(library::getString), texts(hints))
        settle { !library.isInitialLoading }
        click(library, library.getString(R.string.nova_library_system))
        // reportControllerState takes the held-button mask as its second argument. The sticks and
        // triggers stay at zero throughout.
        val input = NovaServices.steamController(library.nativeControllerInput)
        input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
        // Frames come as the clock goes on, one each 16 ms and laid out as drawn, as on a device; each button is held 96 ms.
        ShadowChoreographer.setPaused(true)
        val seen = mutableSetOf(focusedTitle(library))
        fun frames(count: Int) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); layOut(library.window.decorView) }
        // Each press holds its button for 6 frames, 96 ms, then releases and waits 60 frames, 960
        // ms, before the next button.
        fun press(vararg buttons: Int) = buttons.forEach {
            input.reportControllerState(3, it, 0f, 0f, 0f, 0f, 0f, 0f)
            frames(6)
            input.reportControllerState(3, 0, 0f, 0f, 0f, 0f, 0f, 0f)
            frames(60)
        }
        // walk adds the title focused after each press to seen.
        fun walk(vararg buttons: Int) = buttons.forEach { press(it); seen += focusedTitle(library) }
        // Button bits for the mask given to reportControllerState.
        val up = 0x0001; val down = 0x0002; val left = 0x0004; val right = 0x0008; val a = 0x1000; val b = 0x2000
        val about = library.getString(R.string.nova_system_menu_about)
        // Three presses of down from the first item land on About.
        walk(down, down, down)
        assertEquals(about, focusedTitle(library))
        // A opens About, whose page no longer shows the switch host item.
        press(a)
        assertFalse(library.getString(R.string.nova_system_menu_switch_host) in texts(library.window.decorView))
        // The page shown again takes the focus back.
        press(b)
        assertEquals(about, focusedTitle(library))
        // With the earlier downs, this path passes every system item. seen must equal the nine
        // titles as a set.
        walk(down, up, right, up, up, up)
        val items = listOf(R.string.nova_system_menu_switch_host, R.string.nova_system_menu_settings, R.string.nova_steam_controller_setup_title,
            R.string.nova_polaris_sync_title, R.string.nova_host_console_title, R.string.nova_system_menu_help, R.string.nova_system_menu_about,
            R.string.nova_system_menu_matrix, R.string.nova_system_menu_sponsor).map(library::getString)
        assertEquals(items.toSet(), seen)
        // At the panel's edge a press moves nothing: the focus stays in the panel.
        press(up)
        assertEquals(library.getString(R.string.nova_system_menu_settings), focusedTitle(library))
        // Left, up, left ends on switch host.
        press(left, up, left)
        assertEquals(library.getString(R.string.nova_system_menu_switch_host), focusedTitle(library))
    }

    @Test fun theSystemPageLeadsToSettings() {
        host.addApp(7, "Seven Seas", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_system))
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_system_menu_settings))
        assertEquals(com.calmerix.nova.preferences.StreamSettings::class.java.name, shadowOf(library).nextStartedActivity.component!!.className)
    }

    @Test fun theStageLayoutShowsTheChosenGameAndItsPlace() {
        host.addApp(1, "Zeta Run", 0x335577); host.addApp(2, "Alpha Kart", 0x553377)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // The options page's layout row steps grid, compact, stage.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options))
        // From grid, two clicks step the layout to compact, then to stage.
        repeat(2) { click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options_layout_title)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val shown = texts(library.window.decorView)
        // 1 / 2 is the chosen game's place among the two.
        assertTrue(shown.contains("1 / 2") && shown.contains("Zeta Run"))
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land")
    fun theWideStageStepsToTheNextGame() {
        host.addApp(1, "Zeta Run", 0x335577); host.addApp(2, "Alpha Kart", 0x553377)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // Set directly rather than through the options page.
        library.applyLayoutMode(NovaLibraryLayoutMode.STAGE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // D-pad Right on the chosen poster steps the stage to the next game.
        nodes(library.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-stage-selected-focus" }
            .config[SemanticsActions.RequestFocus].action!!.invoke()
        // D-pad Right is sent to the decor view once the selected poster has asked for the focus.
        library.window.decorView.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT))
        settle { texts(library.window.decorView).contains("2 / 2") }
        assertTrue(texts(library.window.decorView).contains("2 / 2"))
    }

    @Test fun theOptionsPageSwitchesTheLayout() {
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options))
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options_layout_title))
        // One click from grid gives compact.
        assertEquals(NovaLibraryLayoutMode.COMPACT, library.optionsState.layoutMode)
        // Its first row narrows the games to the recently played ones.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options_filter_title))
        assertEquals(NovaLibraryPrimaryFilter.RECENT, library.filterState.primary)
    }

    @Test fun theOptionsPageUpdatesTheLibrarysArtwork() {
        host.addApp(1, "Game 1", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options))
        // The artwork update row lies at index 10, below the first screen.
        scrollOptions(library, 10)
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_artwork_library_update_start))
        // The page ends with the update's summary: the one game's artwork was brought up to date.
        val summary = library.getString(com.calmerix.nova.pre.R.string.nova_artwork_library_update_summary, 1, 0, 0, 0)
        settle { texts(library.window.decorView).contains(summary) }
        assertTrue(texts(library.window.decorView).contains(summary))
    }

    @Test fun polarisSyncFromTheSystemPageTakesTheHostsProfile() {
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_system))
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_polaris_sync_title))
        // The page lists the host's setup rows; the profile row opens the page of its sync actions.
        val profileRow = library.getString(com.calmerix.nova.pre.R.string.nova_play_setup_host_profile_row)
        settle { texts(library.window.decorView).any { it.startsWith(profileRow) } }
        // The profile row's text starts with its label and carries more, so the full text is read
        // from the screen before clicking.
        click(library, texts(library.window.decorView).first { it.startsWith(profileRow) })
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_polaris_sync_use_polaris))
        val taken = library.getString(com.calmerix.nova.pre.R.string.nova_polaris_sync_matched_to_polaris)
        settle { texts(library.window.decorView).contains(taken) }
        assertTrue(texts(library.window.decorView).contains(taken))
    }

    /** The recap of a stream from this host that ended after 2 min 5 s, published as the stream activity does. */
    private fun publishRecap(library: NovaLibraryActivity) {
        val store = com.calmerix.nova.diagnostics.NovaStreamRecapStore.process
        // latestBegun is set to the same 7 the recap is published with.
        store.latestBegun = 7
        // The recap lasts 125_000 ms, which reads as connected 2 min 5 s. Its frame stat, 59.5
        // average from 58 to 60, is what the recap view prints.
        store.publish(NovaStreamRecap.Recap(7, "2026-12-16T17:00:00Z", NovaStreamRecap.End.CONNECTION_ENDED, null,
            NovaStreamRecap.Launch(NovaMomentReport.StreamRole.OWNER, NovaMomentReport.Requested(1920, 1080, 60.0, 20000, "auto"), false, library.streamHost),
            125_000, 40, 0, 120_000, NovaStreamRecap.Stat(40, 59.5, 58.0, 60.0), null, null, null, null, null, null,
            listOf("hevc"), false, NovaStreamRecap.LastSample(500, "hevc", 1920, 1080, 60.0, 60.0, null, null), null,
            com.calmerix.nova.diagnostics.NovaNetworkEvidence.Snapshot(null, null, null)))
    }

    @Test fun theLastStreamsRecapIsShownViewedAndDismissed() {
        host.addApp(1, "Game 1", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        publishRecap(library)
        settle { texts(library.window.decorView).contains("Connection ended, connected 2 min 5 s") }
        click(library, "View recap")
        settle { texts(library.window.decorView).contains("Frame rate: 59.5 fps average (58 to 60)") }
        assertTrue(texts(library.window.decorView).contains("Ended at 2026-12-16T17:00:00Z (UTC)"))
        // Saved as a Markdown report in the cache, then offered to share.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_recap_report_save))
        val reports = java.io.File(library.cacheDir, "stream-recaps")
        // Waits for a file under the cache's stream-recaps folder and for Share to show.
        settle { reports.listFiles().orEmpty().isNotEmpty() && texts(library.window.decorView).contains("Share") }
        assertTrue(reports.listFiles()!!.single().readText().startsWith("# Nova stream recap report"))
        click(library, "Share")
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(library).nextStartedActivity.action)
        click(library, "Dismiss")
        // Once dismissed, the Last stream section is gone.
        settle { "Last stream" !in texts(library.window.decorView) }
        assertFalse(texts(library.window.decorView).contains("Connection ended, connected 2 min 5 s"))
    }

    @Test fun theSystemPageSetsUpASteamControllerOverUsb() {
        // A Steam Controller on USB that Nova may not use yet; the USB driver service binds as Android would.
        val usb = app.getSystemService(android.hardware.usb.UsbManager::class.java)
        shadowOf(usb).addOrUpdateUsbDevice(android.hardware.usb.UsbDevice.Builder("/dev/bus/usb/001/002", 0x28DE, 0x1102, 0, 0, 0, "Valve",
            "Steam Controller", "1", arrayOf(), null, false, false, false, false, false).build(android.hardware.usb.IUsbSerialReader.Default()), false)
        // The service is created directly and its binder registered for the bind intent, so
        // binding from the app gets this instance.
        val service = Robolectric.buildService(UsbDriverService::class.java).create().get()
        val bind = Intent(app, UsbDriverService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, android.content.ComponentName(app, UsbDriverService::class.java), service.onBind(bind))
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_system))
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_steam_controller_setup_title))
        val needs = library.getString(com.calmerix.nova.pre.R.string.nova_steam_controller_setup_needs_permission)
        settle { texts(library.window.decorView).contains(needs) }
        assertTrue(texts(library.window.decorView).contains(needs))
        // Its action asks Android for USB access; the page then waits for the answer.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_steam_controller_setup_request_access))
        // The status changes as soon as the click runs, before the page's text follows.
        assertEquals(UsbDriverService.SteamControllerUsbAccessStatus.REQUESTING_PERMISSION, library.steamControllerUsbAccess)
        settle { texts(library.window.decorView).contains(library.getString(com.calmerix.nova.pre.R.string.nova_steam_controller_setup_requesting_permission)) }
        assertTrue(texts(library.window.decorView).contains(library.getString(com.calmerix.nova.pre.R.string.nova_steam_controller_setup_requesting_permission)))
    }

    @Test fun theHeroOpensResumesOrWatchesItsGame() {
        host.addApp(7, "Seven Seas", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.model.hero.primaryLabel)
        assertEquals(NovaGameDetailActivity::class.java.name, shadowOf(library).nextStartedActivity.component!!.className)
        // A session of this client is resumed; one another device owns is watched.
        for ((owner, extra) in listOf(AndroidCryptoProvider(app).clientCertificate to "ResumeExisting", null to "WatchOnly")) {
            host.startSession(7, owner)
            library.refreshActiveSession()
            // ownedByClient must match whether a certificate was given.
            settle { library.activeSession?.ownedByClient == (owner != null) }
            click(library, library.model.hero.primaryLabel)
            val stream = shadowOf(library).nextStartedActivity
            assertEquals(com.calmerix.nova.Game::class.java.name, stream.component!!.className)
            assertTrue(stream.getBooleanExtra(extra, false))
        }
    }

    @Test fun aGameStartedOnTheHostWhileTheLibraryIsOpenComesToTheHeroWithThePollAndOnReturn() {
        host.addApp(7, "Seven Seas", 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        // Started at the host itself: the next poll (30 s on) reads it with the games, and the hero watches it.
        host.startSession(7, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        settle { library.model.hero.primaryLabel == "Watch Stream" }
        assertTrue(texts(library.window.decorView).contains("Watch Stream"))
        // Started for this client while the screen was left: back on it, the hero resumes it.
        screens.last().pause()
        host.startSession(7, AndroidCryptoProvider(app).clientCertificate)
        screens.last().resume()
        settle { library.model.hero.primaryLabel == "Resume Stream" }
        assertTrue(texts(library.window.decorView).contains("Resume Stream"))
    }

    @Test fun aSpaceCheckThatTimesOutIsTriedAgain() {
        val library = openWithWorkSpaceChosen()
        // While the test holds the stand-in it answers nothing, and the check's 12 s run out.
        synchronized(host) {
            click(library, library.model.hero.primaryLabel)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        }
        assertEquals(library.getString(com.calmerix.nova.pre.R.string.nova_space_check_timed_out), library.launchErrorMessage)
        // After the hold ends, Try again runs the check anew, and this time it opens the detail.
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_panel_try_again))
        settle { shadowOf(library).peekNextStartedActivity() != null }
        assertEquals(NovaGameDetailActivity::class.java.name, shadowOf(library).nextStartedActivity.component!!.className)
    }

    @Test fun theSearchPageNarrowsTheGames() {
        for ((id, name) in listOf(1 to "Zeta Run", 2 to "Alpha Kart", 3 to "Beta Zone")) host.addApp(id, name, 0x335577)
        val library = openLibrary()
        settle { !library.isInitialLoading }
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options))
        // The search caption row lies at index 7.
        scrollOptions(library, 7)
        click(library, library.getString(com.calmerix.nova.pre.R.string.nova_library_options_search_caption))
        layOut(library.window.decorView)
        nodes(library.window.decorView).first { it.config.getOrNull(SemanticsProperties.TestTag) == "nova-library-search-page" }
            .config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("z"))
        // Waits for the plural results text for 2 matches.
        settle { texts(library.window.decorView).contains(library.resources.getQuantityString(com.calmerix.nova.pre.R.plurals.nova_library_search_results, 2, 2)) }
        assertEquals(listOf("Zeta Run", "Beta Zone"), library.model.filteredGames.map { it.title })
    }

    @Test fun theGameDetailsResultsUpdateTheGameOpenTheHostsConfigResumeAndEndTheSession() {
        host.addApp(7, "Seven Seas", 0x335577)
        host.startSession(7, AndroidCryptoProvider(app).clientCertificate)
        val library = openLibrary()
        settle { library.activeSession != null }
        // Opens title's detail, runs act on it, waits for it to finish, and hands its result back
        // to the library.
        fun fromDetail(title: String, act: NovaGameDetailActivity.() -> Unit) {
            click(library, title)
            val opened = shadowOf(library).nextStartedActivityForResult
            val controller = Robolectric.buildActivity(NovaGameDetailActivity::class.java, opened.intent)
            shadowOf(controller.get()).setCallingActivity(library.componentName)
            val detail = controller.setup().also { screens += it }.get()
            detail.act()
            settle { detail.isFinishing }
            shadowOf(library).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // This result carries both the renamed game and a request to open the host's config.
        fromDetail("Seven Seas") { updatedGame = currentGame.value.copy(title = "Seven Seas HD"); openHostSettings() }
        assertEquals(listOf("Seven Seas HD"), library.allGames.map { it.title })
        assertTrue(shadowOf(library).nextStartedActivity.dataString!!.endsWith("/#/config#av"))
        // A resume request starts the stream with ResumeExisting set.
        fromDetail("Seven Seas HD") { finishWithSessionRequest("resume") }
        assertTrue(shadowOf(library).nextStartedActivity.getBooleanExtra("ResumeExisting", false))
        // An end request ends the session at the host, whose session entry 0 must then read 0.
        fromDetail("Seven Seas HD") { finishWithSessionRequest("end") }
        settle { library.activeSession == null }
        assertEquals("0", host.session()[0])
    }
}

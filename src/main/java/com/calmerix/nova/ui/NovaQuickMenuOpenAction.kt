/*
 * Runs one of many UI actions, chosen by an integer, against a receiver that each branch casts to
 * the type it needs. The constructor used picks the table. The primary constructor sends invoke
 * through the main when on classId. The secondary constructor, with its arguments swapped, sets a
 * flag so invoke goes to invokeSecond. Branches either cause a side effect and return Unit, or
 * return a page, notice, choice, Boolean or entry for the caller to use. Nothing is kept between
 * calls apart from the receiver and the two constructor values, and each call casts again, so a
 * receiver of the wrong type for its id fails with a ClassCastException.
 */
package com.calmerix.nova.ui

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.Game
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.launcherexport.NovaLauncherExportViewModel
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.StreamSettings
import com.calmerix.nova.ui.panel.NovaAction
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaSurfaces
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.activity.OnBackPressedDispatcher
import com.calmerix.nova.diagnostics.NovaWorkingBaseline
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.ContextItem
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.ReadingItem
import com.calmerix.nova.diagnostics.NovaWorkingBaseline.RequestedEntry
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow.Compared
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore
import com.calmerix.nova.ui.panel.NovaCommonPage.Notice
import com.calmerix.nova.ui.panel.NovaFocusReturn
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.NovaWindowPlacement
import com.calmerix.nova.ui.panel.getHostView
import com.calmerix.nova.utils.ExternalDisplayControlHost

// Function reference whose target is selected by classId.
class NovaQuickMenuOpenAction(
    private val receiver: Any,
    private val classId: Int,
) : () -> Any? {
    /** Made classId first, it is one of the command center's bound actions instead ([invokeSecond]). */
    private var second = false

    /**
     * Only the argument order picks this constructor. The primary constructor runs first and sets
     * second to false in its initializer, and this body then sets it to true, so the flag stays
     * true. For example, NovaQuickMenuOpenAction(4, menu) dismisses the menu through invokeSecond,
     * while NovaQuickMenuOpenAction(menu, 4) runs the library branch 4 below.
     */
    constructor(classId: Int, receiver: Any) : this(receiver, classId) {
        second = true
    }

    /**
     * The flag is read on every call. In the main table, any classId above 28 (or below 0) falls
     * to the else branch, which expects a NovaQuickMenu receiver.
     */
    override fun invoke(): Any? = if (second) invokeSecond() else
        when (classId) {
            // Returns the registry's pending flag, boxed as Any?.
            0 -> {
                (receiver as DoctorActionPendingRegistry).isPending()
            }

            1 -> {
                // Setup notice for the exported launcher, with a copyable start command where the launcher needs one.
                val controller = receiver as NovaLauncherExportController
                val activity = controller.activity
                // A report counts as exported only while the state is Finished. Any other state
                // leaves exported null, so the target, folder label and ES-DE link flag all fall
                // back below.
                val exported = (controller.state.value as? NovaLauncherExportUiState.Finished)
                // The target is resolved in order: the finished report's target, then the saved
                // "last_target" preference parsed by fromId, then BEACON. With no finished export
                // and no usable saved id, the result is BEACON.
                val target =
                    exported?.report?.target
                        ?: NovaLauncherTarget.fromId(controller.viewModel.prefs.getString("last_target", null))
                        ?: NovaLauncherTarget.BEACON
                // Without a finished export, the folder shown in the setup text is the literal
                // "nova".
                val folder = exported?.folderLabel ?: "nova"
                val packageName = activity.packageName
                // The package name is passed to requirePackage before it is built into the
                // trampoline component name used by the commands.
                NovaLauncherTarget.requirePackage(packageName)
                val trampoline = "$packageName/com.calmerix.nova.ShortcutTrampoline"
                // Only two targets get a command line. The BEACON form begins with "am start" and
                // uses the {file_uri} placeholder. The DAIJISHO form leaves out "am start" and
                // uses {file.uri}. ES_DE and PEGASUS get null. The placeholders stay literal in
                // the text.
                val command =
                    when (target) {
                        NovaLauncherTarget.BEACON ->
                            "am start -n $trampoline -a android.intent.action.VIEW " +
                                "--grant-read-uri-permission -d {file_uri}"

                        NovaLauncherTarget.ES_DE -> null

                        NovaLauncherTarget.DAIJISHO ->
                            "-n $trampoline -a android.intent.action.VIEW " +
                                "--grant-read-uri-permission -d {file.uri}"

                        NovaLauncherTarget.PEGASUS -> null
                    }
                // Every body is formatted with the folder, and DAIJISHO and BEACON also pass their
                // command. ES_DE uses the linked text only when esDeLinked is exactly true, so a
                // missing finished export chooses the unlinked text.
                val body =
                    when (target) {
                        NovaLauncherTarget.DAIJISHO ->
                            activity.getString(R.string.nova_launcher_export_setup_daijisho, folder, command)

                        NovaLauncherTarget.PEGASUS ->
                            activity.getString(R.string.nova_launcher_export_setup_pegasus, folder)

                        NovaLauncherTarget.BEACON ->
                            activity.getString(R.string.nova_launcher_export_setup_beacon, folder, command)

                        NovaLauncherTarget.ES_DE ->
                            activity.getString(
                                if (exported?.esDeLinked == true) {
                                    R.string.nova_launcher_export_setup_esde
                                } else {
                                    R.string.nova_launcher_export_setup_esde_unlinked
                                },
                                folder,
                            )
                    }
                // Passes, in order: the id, a title with the target label, the body followed by a
                // blank line and the footer, an optional copy action, and the close label.
                NovaCommonPage.Notice(
                    "launcher-export-setup",
                    activity.getString(R.string.nova_launcher_export_setup_title, target.label),
                    body +
                        "\n\n" +
                        activity.getString(R.string.nova_launcher_export_setup_footer),
                    // Only targets with a command line get a copy button.
                        when (command) {
                            null -> {
                                null
                            }

                            else ->
                                NovaAction(
                                    activity.getString(R.string.nova_launcher_export_copy),
                                ) { controller.copy(command) }
                        },
                    activity.getString(R.string.nova_launcher_export_close),
                )
            }

            // Cancelling is cooperative. The flag is set on the exporter, and the exporter has to
            // observe it itself.
            2 -> {
                val viewModel = receiver as NovaLauncherExportViewModel
                val exporter = viewModel.exporter
                // With no exporter, nothing happens and the state is left unchanged.
                if (exporter != null) {
                    exporter.cancelRequested.set(true)
                    // Mark a running export as cancelling right away.
                    viewModel._state.update { (it as? NovaLauncherExportUiState.Running)?.copy(cancelling = true) ?: it }
                }
                Unit
            }

            3 -> {
                val a = receiver as NovaLibraryActivity
                // Returns the host-profile row for the play setup options, and clicking it opens
                // the host-profile setup on the activity.
                PlaySetupPage.Options(
                    a.getString(R.string.nova_play_setup_host_profile_row),
                    NovaPlaySetupRow.HOST_PROFILE,
                    { a.openPlaySetupHostProfile() },
                )
            }

            // Cancels any pending space open, then shows the space chooser and starts polling.
            // Branches 6 and 8 run the same three steps.
            4 -> {
                val a = receiver as NovaLibraryActivity
                a.cancelPendingSpaceOpen()
                a.setChooseSpaceVisible(true)
                a.startSpacesPolling()
                Unit
            }

            // Unlike branch 4, this does not show the chooser. Polling restarts only while the
            // activity is at least RESUMED, so a call made while it is paused or stopped only
            // cancels the pending open.
            5 -> {
                val a = receiver as NovaLibraryActivity
                a.cancelPendingSpaceOpen()
                if (a.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    a.startSpacesPolling()
                }
                Unit
            }

            6 -> {
                val a = receiver as NovaLibraryActivity
                a.cancelPendingSpaceOpen()
                a.setChooseSpaceVisible(true)
                a.startSpacesPolling()
                Unit
            }

            // Clears the search by assigning an empty query, and branch 9 does the same.
            7 -> {
                (receiver as NovaLibraryActivity).searchQuery = ""
                Unit
            }

            8 -> {
                val a = receiver as NovaLibraryActivity
                a.cancelPendingSpaceOpen()
                a.setChooseSpaceVisible(true)
                a.startSpacesPolling()
                Unit
            }

            9 -> {
                (receiver as NovaLibraryActivity).searchQuery = ""
                Unit
            }

            // The admission attempt is cancelled outside the lock. The active job is then read and
            // cancelled under runLock, so the check and the cancel see the same job. If no job is
            // running, only the admission attempt is cancelled.
            10 -> {
                val coordinator = (receiver as NovaLibraryActivity).artworkLibraryUpdateViewModel.coordinator
                coordinator.onCancelAdmissionAttempt()
                synchronized(coordinator.runLock) {
                    val activeJob = coordinator.activeJob
                    if (activeJob != null) {
                        coordinator.onCancelOwnershipLocked()
                        // Flag a running update as cancelling before its job is cancelled.
                        coordinator._snapshot.update { snapshot ->
                            val running = snapshot.state as? NovaArtworkLibraryUpdateUiState.Running
                            if (running != null) {
                                // Rebuilds Running with the same progress and true as its second
                                // argument. Any state other than Running is left as it is.
                                snapshot.copy(state = NovaArtworkLibraryUpdateUiState.Running(running.progress, true))
                            } else {
                                snapshot
                            }
                        }
                        // The job is cancelled last, after ownership is released and the snapshot
                        // already shows a cancelling state.
                        activeJob.cancel()
                    }
                }
                Unit
            }

            11 -> {
                val a = receiver as NovaLibraryActivity
                val model = a.currentLibraryModel()
                // The "all sources" option has value null, and its caption is the library's total
                // game count.
                val all =
                    NovaOption(
                        value = null,
                        label = a.getString(R.string.nova_library_filter_all_sources),
                        caption = a.getString(R.string.nova_library_filter_source_count, model.summary.totalCount),
                    )
                // Sources are the non-blank values, kept distinct by exact text, sorted by
                // lowercase text with the exact text breaking ties. For example, "Alpha", "alpha"
                // and "Beta" give "Alpha", "alpha", "Beta" as three options. Because counting
                // ignores case, both Alpha options count the games of both spellings.
                val sources =
                    model.allGames
                        .map { it.source }
                        .filter { it.isNotBlank() }
                        .distinct()
                        .sortedWith(compareBy({ it.lowercase() }, { it }))
                        .map { source ->
                            val count = model.allGames.count { it.source.equals(source, ignoreCase = true) }
                            NovaOption(
                                value = source,
                                label = a.sourceLabelFor(source),
                                caption = a.getString(R.string.nova_library_filter_source_count, count),
                            )
                        }
                // The current source is preselected only when the primary filter is SOURCES and
                // the source is non-blank. Otherwise the selection is null, the same value the
                // "all sources" option carries. Choosing an option calls applySourceFilter.
                NovaCommonPage.Choice(
                    "library-sources",
                    a.getString(R.string.nova_library_filter_sheet_sources),
                    listOf(all) + sources,
                        a.filterState.source
                            .takeIf { a.filterState.primary == NovaLibraryPrimaryFilter.SOURCES && it.isNotBlank() },
                    a::applySourceFilter,
                    null, null, null, 0x1E0,
                )
            }

            12 -> {
                val a = receiver as NovaLibraryActivity
                val model = a.currentLibraryModel()
                val options =
                    buildList {
                        // Clear is always the first option, ahead of every category and genre
                        // entry.
                        add(
                            NovaOption(
                                value = NovaLibraryMoreFilter.Clear,
                                label = a.getString(R.string.nova_library_filter_clear_more),
                                caption = a.getString(R.string.nova_library_filter_clear_more_hint),
                            ),
                        )
                        val entries =
                            NovaSkyQuiet.moreFilterEntries(
                                model.allGames,
                                categoryLabel = a::categoryLabelFor,
                                genreLabel = a::genreLabel,
                            )
                        // Clashes are worked out from the same entries and label functions, and an
                        // entry found in clashes gets a title that sets it apart through
                        // moreFilterTitle's second argument.
                        val clashes =
                            NovaSkyQuiet.moreFilterClashes(
                                entries,
                                categoryLabel = a::categoryLabelFor,
                                genreLabel = a::genreLabel,
                            )
                        entries.forEach { entry ->
                            when (entry) {
                                is NovaLibraryMoreFilter.Category -> {
                                    // A category counts games whose category equals the entry id,
                                    // ignoring case. The count is passed twice: once to pick the
                                    // plural form and once as the format argument.
                                    val count = model.allGames.count { it.category.equals(entry.id, ignoreCase = true) }
                                    add(
                                        NovaOption(
                                            value = entry,
                                            label = a.moreFilterTitle(entry, clashes.contains(entry)),
                                            caption =
                                                a.resources.getQuantityString(
                                                    R.plurals.nova_library_panel_category_caption,
                                                    count,
                                                    count,
                                                ),
                                        ),
                                    )
                                }

                                is NovaLibraryMoreFilter.Genre -> {
                                    // A genre counts each game at most once when any of its genres
                                    // matches the entry name, ignoring case.
                                    val count =
                                        model.allGames.count { game ->
                                            game.genres.any { it.equals(entry.name, ignoreCase = true) }
                                        }
                                    add(
                                        NovaOption(
                                            value = entry,
                                            label = a.moreFilterTitle(entry, clashes.contains(entry)),
                                            caption =
                                                a.resources.getQuantityString(
                                                    R.plurals.nova_library_panel_genre_caption,
                                                    count,
                                                    count,
                                                ),
                                        ),
                                    )
                                }

                                // Any Clear entry in the list adds nothing here, since the Clear
                                // option is already first.
                                NovaLibraryMoreFilter.Clear -> Unit
                            }
                        }
                    }
                // The preselected value is chosen in order. Under MORE, a non-blank category wins
                // over a genre. Clear is preselected when the primary filter is ALL and the search
                // is blank. Anything else preselects nothing.
                NovaCommonPage.Choice(
                    "library-more",
                    a.getString(R.string.nova_library_filter_sheet_more),
                    options,
                        when {
                            a.filterState.primary == NovaLibraryPrimaryFilter.MORE &&
                                a.filterState.category.isNotBlank() -> {
                                NovaLibraryMoreFilter.Category(a.filterState.category)
                            }

                            a.filterState.primary == NovaLibraryPrimaryFilter.MORE &&
                                a.filterState.genre.isNotBlank() -> {
                                NovaLibraryMoreFilter.Genre(a.filterState.genre)
                            }

                            a.filterState.primary == NovaLibraryPrimaryFilter.ALL && a.searchQuery.isBlank() -> {
                                NovaLibraryMoreFilter.Clear
                            }

                            else -> null
                        },
                    a::applyMoreFilter,
                    null, null, null, 0x1E0,
                )
            }

            // Offers one option per sort mode, in declaration order. The caption when has no else
            // branch, so a new sort mode needs a hint resource added here.
            13 -> {
                val a = receiver as NovaLibraryActivity
                NovaCommonPage.Choice(
                    "library-sort",
                    a.getString(R.string.nova_library_options_sort_title),
                        NovaLibrarySortMode.entries.map { mode ->
                            NovaOption(
                                value = mode,
                                label = a.sortModeLabel(mode),
                                caption =
                                    a.getString(
                                        when (mode) {
                                            NovaLibrarySortMode.LIBRARY_ORDER -> {
                                                R.string.nova_library_options_sort_library_order_hint
                                            }

                                            NovaLibrarySortMode.RECENTLY_PLAYED -> {
                                                R.string.nova_library_options_sort_recent_hint
                                            }

                                            NovaLibrarySortMode.NAME_ASC -> {
                                                R.string.nova_library_options_sort_name_asc_hint
                                            }

                                            NovaLibrarySortMode.NAME_DESC -> {
                                                R.string.nova_library_options_sort_name_desc_hint
                                            }

                                            NovaLibrarySortMode.SOURCE -> {
                                                R.string.nova_library_options_sort_source_hint
                                            }
                                        },
                                    ),
                            )
                        },
                    a.optionsState.sortMode,
                    a::applySortMode,
                    null, null, null, 0x1E0,
                )
            }

            // Clears the filters on the activity, and branch 24 does the same.
            14 -> {
                (receiver as NovaLibraryActivity).clearFilters()
                Unit
            }

            // Finishes the activity and then overrides the pending transition so the exit uses the
            // slide animations. This branch only needs a plain Activity, and branch 25 is
            // identical.
            15 -> {
                val a = receiver as Activity
                a.finish()
                a.overridePendingTransition(R.anim.nova_slide_in_left, R.anim.nova_slide_out_right)
                Unit
            }

            // Opens the stream settings screen with a fade transition.
            16 -> {
                val a = receiver as NovaLibraryActivity
                a.startActivity(Intent(a, StreamSettings::class.java))
                a.overridePendingTransition(R.anim.nova_fade_in, R.anim.nova_fade_out)
                Unit
            }

            // Reads the USB access state before returning the setup page that shows it.
            17 -> {
                val a = receiver as NovaLibraryActivity
                a.readSteamControllerUsbAccess()
                LibraryPage.SteamControllerSetup(a.getString(R.string.nova_steam_controller_setup_title))
            }

            // The sync controller is built once and stored on the activity, and later calls reuse
            // it. Its finish callback forwards the result to onPolarisSyncFinished.
            18 -> {
                val a = receiver as NovaLibraryActivity
                // The sync controller is created once and kept on the activity.
                val polarisSync =
                    a.polarisSync
                        ?: NovaPolarisSyncController(a, a.apiClient, a.streamPcUuid, a.lifecycleScope) {
                            a.onPolarisSyncFinished(it)
                        }.also { a.polarisSync = it }
                val scope = polarisSync.scope
                val engineState = polarisSync.engine
                val clientSettings = a.clientSettings
                // Start a sync engine only if none is running yet.
                if (engineState.value == null) {
                    // The engine is built from the controller's own context, client, PC id, scope
                    // and callbacks, so its state changes and its finish are reported back through
                    // the controller.
                    val engine =
                        NovaPolarisSyncEngine(
                            polarisSync.context,
                            polarisSync.apiClient,
                            polarisSync.streamPcUuid,
                            scope,
                            polarisSync.onLibraryChanged,
                            { polarisSync.onEngineStateChanged() },
                            { polarisSync.onEngineFinished() },
                        )
                    engine.start(clientSettings)
                    // Storing the started engine makes the value non-null, so a later call skips
                    // creating another engine while this one is stored.
                    engineState.value = engine
                }
                val panel = NovaSurfaces.of(a).panel
                // Binding the panel is launched in the controller's scope, so the page is returned
                // without waiting for the bind to finish.
                scope.launch { polarisSync.bindPanel(panel) }
                LibraryPage.PolarisSync(a.getString(R.string.nova_polaris_sync_title))
            }

            // Opens a fixed web page through launchUrl. Branches 21 and 22 do the same with other
            // addresses.
            19 -> {
                (receiver as NovaLibraryActivity).launchUrl("https://example-dev.example/docs/troubleshooting/")
                Unit
            }

            20 -> {
                val a = receiver as NovaLibraryActivity
                // Builds the about notice with a fixed version label. Its close action clears the
                // activity's transient panel state, and the remaining arguments are passed by
                // position.
                NovaCommonPage.Notice(
                    "nova-library-about",
                    a.getString(R.string.nova_system_menu_about),
                    a.getString(R.string.nova_system_menu_about_version, "Nova 1.5.1-beta.1 (5601)"),
                    null,
                    a.getString(R.string.nova_panel_close),
                    a::clearTransientPanelState,
                    null, null, null, null, 0x1FC0,
                )
            }

            21 -> {
                (receiver as NovaLibraryActivity).launchUrl(
                    "https://matrix.to/#/#example-dev:example-dev.example",
                )
                Unit
            }

            22 -> {
                (receiver as NovaLibraryActivity).launchUrl(
                    "https://github.com/sponsors/example-dev",
                )
                Unit
            }

            // Opens the library system screen on the activity.
            23 -> {
                (receiver as NovaLibraryActivity).openLibrarySystem()
                Unit
            }

            24 -> {
                (receiver as NovaLibraryActivity).clearFilters()
                Unit
            }

            25 -> {
                val a = receiver as Activity
                a.finish()
                a.overridePendingTransition(R.anim.nova_slide_in_left, R.anim.nova_slide_out_right)
                Unit
            }

            26 -> {
                (receiver as NovaLibraryActivity).openServerManagementAt("")
                Unit
            }

            // Opens the library options screen on the activity.
            27 -> {
                (receiver as NovaLibraryActivity).openLibraryOptions()
                Unit
            }

            // Returns whether the game can report a moment. Entry 8 of the second table makes the
            // same call.
            28 -> {
                (receiver as Game).canReportMoment()
            }

            else -> {
                val a = receiver as NovaQuickMenu
                // Builds one action per server command, in list order. The index sets both the key
                // and the command that runs, so the third command gets key "server-command-2" and
                // runs runServerCommand(2).
                CommandCenterPage.Keys(
                    title = a.game.getString(R.string.game_menu_server_cmd),
                    sections =
                        listOf(
                            CommandCenterSection(
                                items =
                                    a.game.serverCmds.mapIndexed { index, cmd ->
                                        NovaMenuItem.Action(
                                            key = "server-command-$index",
                                            label = cmd,
                                            onClick = { a.runServerCommand(index) },
                                        )
                                    },
                            ),
                        ),
                )
            }
        }

    /**
     * Branches that produce a value return early. The branches that only cause side effects fall
     * through to return Unit.
     */
    private fun invokeSecond(): Any? {
        when (classId) {
            0 -> with(receiver as NovaDoctorVerificationResume) {
                // Schedules only when the resume is neither scheduled nor pending, so repeated
                // calls do not schedule it twice.
                if (!scheduled() && !pending()) schedule()
            }
            1 -> with(receiver as NovaCommandCenterEndSession) {
                // Does nothing unless standing() is true. When space() is true, it closes and ends
                // without checking the status.
                if (standing()) {
                    val current = status()
                    if (space()) {
                        close()
                        end()
                    } else when {
                        current?.isViewer == true -> {
                            close()
                            disconnect()
                        }

                        current?.isShuttingDown == true -> ending()
                        (if (polaris()) current?.canQuit == true else current?.canQuit ?: true) -> {
                            close()
                            end()
                        }

                        else -> unavailable()
                    }
                }
            }
            // True whenever current capabilities are available, that is, when the call returns
            // non-null.
            2 -> return (receiver as Game).currentNovaCapabilities() != null
            3 -> return (receiver as Game).spaceSession
            4 -> (receiver as NovaQuickMenu).dismiss()
            5 -> (receiver as Game).endSession()
            6 -> (receiver as Game).disconnect()
            // Returns a RequestedEntry only when both the intent's UUID extra and appUUID are
            // non-null. Otherwise it returns null.
            7 -> with(receiver as Game) {
                return intent.getStringExtra("UUID")?.let { host -> appUUID?.let { app -> RequestedEntry(host, app) } }
            }

            8 -> return (receiver as Game).canReportMoment()
            // Returns the captured moment snapshot as is, for the caller to use.
            9 -> return (receiver as Game).captureMomentSnapshot()
            10 -> with(receiver as NovaWorkingBaselinePages) {
                val entry = flow.entry()
                // Checks run in order: no entry, then inactive flow, then what the store holds.
                // The store is read only for an active flow with an entry, and a found baseline
                // without a current snapshot still counts as NotActive.
                val content = when {
                    entry == null -> Compared.NoEntry; !flow.isActive() -> Compared.NotActive
                    else -> when (val inspect = flow.store.inspect(entry).loaded) {
                        NovaWorkingBaselineStore.Loaded.None -> Compared.None; NovaWorkingBaselineStore.Loaded.Unreadable -> Compared.Unreadable
                        is NovaWorkingBaselineStore.Loaded.Found -> {
                            val current = flow.snapshot()
                            if (current == null) Compared.NotActive
                            else Compared.Shown(NovaWorkingBaseline.compare(inspect.baseline, current))
                        }
                    }
                }
                val message = when (content) {
                    is Compared.Shown -> content.comparison.let { comparison ->
                        val unknown = context.getString(R.string.nova_working_baseline_unknown)
                        buildString {
                            // The baseline line shows its marked time in the local zone and its
                            // sample age.
                            append(context.getString(R.string.nova_working_baseline_compare_baseline, NovaSkyQuiet.withZone(context, comparison.baselineMarkedAtUtc), comparison.baselineSampleAgeMs)).appendLine()
                            append(
                                if (comparison.nowCurrent && comparison.nowSampleAgeMs != null) {
                                    context.getString(R.string.nova_working_baseline_compare_now, NovaSkyQuiet.withZone(context, comparison.nowMarkedAtUtc), comparison.nowSampleAgeMs)
                                } else context.getString(R.string.nova_working_baseline_compare_now_unavailable, NovaSkyQuiet.withZone(context, comparison.nowMarkedAtUtc))
                            ).appendLine()
                            append(context.getString(R.string.nova_working_baseline_compare_freshness)).appendLine().appendLine()
                            append(context.getString(R.string.nova_working_baseline_compare_context)).appendLine()
                            // Each context line reads "item: baseline → now · match", with every
                            // part taken from string resources and null values shown as the
                            // unknown text.
                            comparison.context.forEach { line ->
                                val match = when (line.match) {
                                    NovaWorkingBaseline.Match.SAME -> R.string.nova_working_baseline_match_same
                                    NovaWorkingBaseline.Match.DIFFERENT -> R.string.nova_working_baseline_match_different
                                    NovaWorkingBaseline.Match.UNKNOWN -> R.string.nova_working_baseline_unknown
                                }
                                val item = when (line.item) {
                                    ContextItem.ROLE -> R.string.nova_working_baseline_item_role
                                    ContextItem.REQUESTED_RESOLUTION -> R.string.nova_working_baseline_item_requested_resolution
                                    ContextItem.REQUESTED_FPS -> R.string.nova_working_baseline_item_requested_fps
                                    ContextItem.REQUESTED_BITRATE -> R.string.nova_working_baseline_item_requested_bitrate
                                    ContextItem.REQUESTED_CODEC -> R.string.nova_working_baseline_item_requested_codec
                                    ContextItem.DECODER_CODEC -> R.string.nova_working_baseline_item_decoder_codec
                                    ContextItem.DECODER_COMPONENT -> R.string.nova_working_baseline_item_decoder_component
                                    ContextItem.DECODED_RESOLUTION -> R.string.nova_working_baseline_item_decoded_resolution
                                    ContextItem.NOVA_VERSION -> R.string.nova_working_baseline_item_nova_version
                                    ContextItem.DEVICE -> R.string.nova_working_baseline_item_device
                                }
                                append(
                                    "${context.getString(item)}: ${line.baseline ?: unknown} → ${line.now ?: unknown} · ${context.getString(match)}"
                                ).appendLine()
                            }
                            // A three-way summary: true means all known context matches, false
                            // means some differs, and null means it is unknown.
                            append(
                                context.getString(
                                    when (comparison.knownClientContextMatches) {
                                        true -> R.string.nova_working_baseline_context_all_same
                                        false -> R.string.nova_working_baseline_context_differs
                                        null -> R.string.nova_working_baseline_context_unknown
                                    }
                                )
                            ).appendLine().appendLine()
                            append(context.getString(R.string.nova_working_baseline_compare_readings)).appendLine()
                            // Readings are formatted per item by NovaSpacesCopy.value, and a null
                            // result from it prints as the unknown text.
                            comparison.readings.forEach { line ->
                                val label = when (line.item) {
                                    ReadingItem.RENDERED_FPS -> R.string.nova_working_baseline_reading_rendered_fps
                                    ReadingItem.RECEIVED_FPS -> R.string.nova_working_baseline_reading_received_fps
                                    ReadingItem.DECODE_TIME_MS -> R.string.nova_working_baseline_reading_decode_time
                                    ReadingItem.HOST_PROCESSING_LATENCY_MS -> R.string.nova_working_baseline_reading_host_processing
                                    ReadingItem.FRAME_LOSS_PCT -> R.string.nova_working_baseline_reading_frame_loss
                                    ReadingItem.CONTROL_RTT_MS -> R.string.nova_working_baseline_reading_control_rtt
                                    ReadingItem.CONTROL_RTT_VARIANCE_MS -> R.string.nova_working_baseline_reading_control_rtt_variance
                                }
                                append(
                                    "${context.getString(label)}: ${NovaSpacesCopy.value(line.item, line.baseline) ?: unknown} → ${NovaSpacesCopy.value(line.item, line.now) ?: unknown}"
                                ).appendLine()
                            }
                            appendLine()
                            // An extra note is added when the decoder codec on either side equals
                            // that one literal codec name.
                            if (comparison.context.any { it.item == ContextItem.DECODER_CODEC && (it.baseline == "pyrowave" || it.now == "pyrowave") }) {
                                appendLine(context.getString(R.string.nova_pyrowave_output_provenance))
                            }
                            // The baseline network description comes first and the current one
                            // second, each followed by a blank line, and the message ends with the
                            // not-compared note.
                            append(context.getString(R.string.nova_link_baseline)).appendLine().append(
                                NovaSpaceUiState.describe(
                                    context,
                                    comparison.baselineNetwork
                                )
                            ).appendLine().appendLine()
                            append(context.getString(R.string.nova_link_current)).appendLine().append(NovaSpaceUiState.describe(context, comparison.currentNetwork)).appendLine().appendLine()
                            append(context.getString(R.string.nova_working_baseline_not_compared))
                        }
                    }
                    Compared.NoEntry -> context.getString(R.string.nova_working_baseline_no_entry)
                    Compared.NotActive -> context.getString(R.string.nova_working_baseline_compare_not_active)
                    Compared.None -> context.getString(R.string.nova_working_baseline_compare_none)
                    Compared.Unreadable -> context.getString(R.string.nova_working_baseline_compare_unreadable)
                }
                // The notice has no action button, only the done label.
                return Notice("nova-working-baseline-compare", context.getString(R.string.nova_working_baseline_compare_title), message, null, context.getString(R.string.nova_working_baseline_done))
            }
            // Closes the panel, and entry 14 does the same.
            11 -> (receiver as NovaPanelState).close()
            // Sends a back press through the dispatcher, so any registered callbacks handle it.
            12 -> (receiver as OnBackPressedDispatcher).onBackPressed()
            // Asks the external display host to prepare for the soft keyboard.
            13 -> (receiver as ExternalDisplayControlHost).prepareForSoftKeyboard()
            14 -> (receiver as NovaPanelState).close()
            15 -> with(receiver as NovaSurfaces) {
                // The window is torn down only when the panel is closed, no states remain and a
                // window exists. The field is cleared before closeNow, so this block cannot run
                // again for the same window.
                if (!panel.isOpen && stateList.value.isEmpty()) window?.let { live ->
                    window = null; live.closeNow()
                    // The saved focus target is read and reset to None, so it is used at most
                    // once.
                    val restore = panel.closedReturnFocus; panel.closedReturnFocus = NovaFocusReturn.None.INSTANCE
                    val placement = placement
                    if (placement is NovaWindowPlacement.Screen) {
                        // Focus is restored only for a Screen placement, and it is posted to the
                        // host view so it runs after the current message. For any other placement
                        // the saved target is dropped.
                        val host = placement.getHostView()
                        host.post { restoreFocus(restore) }
                    }
                }
            }
            // Runs the receiver as a Runnable, and every id not listed above does the same.
            16 -> (receiver as Runnable).run()
            else -> (receiver as Runnable).run()
        }
        return Unit
    }
}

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

// Function reference whose target is selected by classId.
class NovaQuickMenuOpenAction(
    private val receiver: Any,
    private val classId: Int,
) : () -> Any? {
    /**
     * The receiver must be of the type the chosen branch casts to, or the call throws
     * ClassCastException. Return values differ by branch: a Boolean, a page object, or Unit for
     * plain actions.
     */
    override fun invoke(): Any? =
        when (classId) {
            // Returns the Boolean from isPending().
            0 -> {
                (receiver as DoctorActionPendingRegistry).isPending()
            }

            1 -> {
                // Setup notice for the exported launcher, with a copyable start command where the launcher needs one.
                val controller = receiver as NovaLauncherExportController
                val activity = controller.activity
                val exported = (controller.state.value as? NovaLauncherExportUiState.Finished)
                // The target is resolved in this order: the finished export's report, then the
                // "last_target" preference, then BEACON. A notice opened before any export has
                // finished still shows a setup for the last or default target.
                val target =
                    exported?.report?.target
                        ?: NovaLauncherTarget.fromId(controller.viewModel.prefs.getString("last_target", null))
                        ?: NovaLauncherTarget.BEACON
                // Without a finished export, the text names the folder "nova".
                val folder = exported?.folderLabel ?: "nova"
                val packageName = activity.packageName
                // This check runs before the package name is built into the component name below.
                NovaLauncherTarget.requirePackage(packageName)
                // This uses the "package/class" component form that the -n flag takes.
                val trampoline = "$packageName/com.calmerix.nova.ShortcutTrampoline"
                // BEACON gets a full "am start" line, while DAIJISHO gets only the arguments. The
                // placeholders in braces differ ({file_uri} against {file.uri}) and are left
                // unfilled here. ESDE and PEGASUS get no command, and so get no copy button.
                val command =
                    when (target) {
                        NovaLauncherTarget.BEACON ->
                            "am start -n $trampoline -a android.intent.action.VIEW " +
                                "--grant-read-uri-permission -d {file_uri}"

                        NovaLauncherTarget.ESDE -> null

                        NovaLauncherTarget.DAIJISHO ->
                            "-n $trampoline -a android.intent.action.VIEW " +
                                "--grant-read-uri-permission -d {file.uri}"

                        NovaLauncherTarget.PEGASUS -> null
                    }
                val body =
                    when (target) {
                        NovaLauncherTarget.DAIJISHO ->
                            activity.getString(R.string.nova_launcher_export_setup_daijisho, folder, command)

                        NovaLauncherTarget.PEGASUS ->
                            activity.getString(R.string.nova_launcher_export_setup_pegasus, folder)

                        NovaLauncherTarget.BEACON ->
                            activity.getString(R.string.nova_launcher_export_setup_beacon, folder, command)

                        NovaLauncherTarget.ESDE ->
                            activity.getString(
                                if (exported?.esDeLinked == true) {
                                    R.string.nova_launcher_export_setup_esde
                                } else {
                                    R.string.nova_launcher_export_setup_esde_unlinked
                                },
                                folder,
                            )
                    }
                NovaCommonPage.Notice(
                    sheetId = "launcher-export-setup",
                    title = activity.getString(R.string.nova_launcher_export_setup_title, target.label),
                    message = body +
                        "\n\n" +
                        activity.getString(R.string.nova_launcher_export_setup_footer),
                    // Only targets with a command line get a copy button.
                    primary =
                        when (command) {
                            null -> {
                                null
                            }

                            else ->
                                NovaAction(
                                    activity.getString(R.string.nova_launcher_export_copy),
                                ) { controller.copy(command) }
                        },
                    secondaryLabel = activity.getString(R.string.nova_launcher_export_close),
                )
            }

            2 -> {
                val viewModel = receiver as NovaLauncherExportViewModel
                val exporter = viewModel.exporter
                if (exporter != null) {
                    // Only a flag is set here, and nothing stops the export directly. With no
                    // exporter, this whole branch does nothing.
                    exporter.cancelRequested.set(true)
                    // Mark a running export as cancelling right away.
                    viewModel._state.update { (it as? NovaLauncherExportUiState.Running)?.copy(cancelling = true) ?: it }
                }
                Unit
            }

            3 -> {
                val a = receiver as NovaLibraryActivity
                PlaySetupPage.Options(
                    a.getString(R.string.nova_play_setup_host_profile_row),
                    NovaPlaySetupRow.HOST_PROFILE,
                    { a.openPlaySetupHostProfile() },
                )
            }

            4 -> {
                val a = receiver as NovaLibraryActivity
                a.cancelPendingSpaceOpen()
                a.setChooseSpaceVisible(true)
                a.startSpacesPolling()
                Unit
            }

            // Unlike the branches that reopen the chooser, this one only drops the pending open.
            // Polling restarts only while the activity is resumed, so it never restarts from the
            // background.
            5 -> {
                val a = receiver as NovaLibraryActivity
                a.cancelPendingSpaceOpen()
                // Polling restarts only while the activity is resumed.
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

            10 -> {
                val coordinator = (receiver as NovaLibraryActivity).artworkLibraryUpdateViewModel.coordinator
                coordinator.onCancelAdmissionAttempt()
                // Holding runLock keeps activeJob from changing between the null check and the
                // cancel. Ownership is dropped and the snapshot is marked cancelling before the
                // job is cancelled. With no active job, only the admission attempt is cancelled.
                synchronized(coordinator.runLock) {
                    val activeJob = coordinator.activeJob
                    if (activeJob != null) {
                        coordinator.onCancelOwnershipLocked()
                        // Flag a running update as cancelling before its job is cancelled.
                        coordinator._snapshot.update { snapshot ->
                            val running = snapshot.state as? NovaArtworkLibraryUpdateUiState.Running
                            if (running != null) {
                                // Progress is kept as it was, so the bar does not jump while the
                                // update winds down.
                                snapshot.copy(state = NovaArtworkLibraryUpdateUiState.Running(running.progress, true))
                            } else {
                                snapshot
                            }
                        }
                        activeJob.cancel()
                    }
                }
                Unit
            }

            11 -> {
                val a = receiver as NovaLibraryActivity
                val model = a.currentLibraryModel()
                val all =
                    NovaOption(
                        value = null,
                        title = a.getString(R.string.nova_library_filter_all_sources),
                        summary = a.getString(R.string.nova_library_filter_source_count, model.summary.totalCount),
                    )
                // Blank sources are dropped. Sorting is case-insensitive, with the exact string as
                // a tiebreak, so "steam", "epic", "Itch" become epic, Itch, steam. A plain sort
                // would give Itch, epic, steam.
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
                                title = a.sourceLabelFor(source),
                                summary = a.getString(R.string.nova_library_filter_source_count, count),
                            )
                        }
                // The "all" option has a null value. currentValue is null unless the primary
                // filter is SOURCES with a non-blank source, so "all" shows as selected in every
                // other case.
                NovaCommonPage.Choice(
                    id = "library-sources",
                    title = a.getString(R.string.nova_library_filter_sheet_sources),
                    options = listOf(all) + sources,
                    currentValue =
                        a.filterState.source
                            .takeIf { a.filterState.primary == NovaLibraryPrimaryFilter.SOURCES && it.isNotBlank() },
                    onSelect = a::applySourceFilter,
                )
            }

            12 -> {
                val a = receiver as NovaLibraryActivity
                val model = a.currentLibraryModel()
                val options =
                    buildList {
                        // Clear is always the first option. The Clear branch below adds nothing,
                        // so Clear never appears twice.
                        add(
                            NovaOption(
                                value = NovaLibraryMoreFilter.Clear,
                                title = a.getString(R.string.nova_library_filter_clear_more),
                                summary = a.getString(R.string.nova_library_filter_clear_more_hint),
                            ),
                        )
                        val entries =
                            NovaSkyQuiet.moreFilterEntries(
                                model.allGames,
                                categoryLabel = a::categoryLabelFor,
                                genreLabel = a::genreLabel,
                            )
                        val clashes =
                            NovaSkyQuiet.moreFilterClashes(
                                entries,
                                categoryLabel = a::categoryLabelFor,
                                genreLabel = a::genreLabel,
                            )
                        entries.forEach { entry ->
                            when (entry) {
                                is NovaLibraryMoreFilter.Category -> {
                                    // Matching ignores case. In the genre count below, a game
                                    // counts once even if it lists the same genre more than once.
                                    val count = model.allGames.count { it.category.equals(entry.id, ignoreCase = true) }
                                    add(
                                        NovaOption(
                                            value = entry,
                                            title = a.moreFilterTitle(entry, clashes.contains(entry)),
                                            summary =
                                                a.resources.getQuantityString(
                                                    R.plurals.nova_library_panel_category_caption,
                                                    count,
                                                    count,
                                                ),
                                        ),
                                    )
                                }

                                is NovaLibraryMoreFilter.Genre -> {
                                    val count =
                                        model.allGames.count { game ->
                                            game.genres.any { it.equals(entry.name, ignoreCase = true) }
                                        }
                                    add(
                                        NovaOption(
                                            value = entry,
                                            title = a.moreFilterTitle(entry, clashes.contains(entry)),
                                            summary =
                                                a.resources.getQuantityString(
                                                    R.plurals.nova_library_panel_genre_caption,
                                                    count,
                                                    count,
                                                ),
                                        ),
                                    )
                                }

                                NovaLibraryMoreFilter.Clear -> Unit
                            }
                        }
                    }
                NovaCommonPage.Choice(
                    id = "library-more",
                    title = a.getString(R.string.nova_library_filter_sheet_more),
                    options = options,
                    currentValue =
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
                    onSelect = a::applyMoreFilter,
                )
            }

            13 -> {
                val a = receiver as NovaLibraryActivity
                NovaCommonPage.Choice(
                    id = "library-sort",
                    title = a.getString(R.string.nova_library_options_sort_title),
                    options =
                        NovaLibrarySortMode.entries.map { mode ->
                            NovaOption(
                                value = mode,
                                title = a.sortModeLabel(mode),
                                summary =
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
                    currentValue = a.optionsState.sortMode,
                    onSelect = a::applySortMode,
                )
            }

            14 -> {
                (receiver as NovaLibraryActivity).clearFilters()
                Unit
            }

            15 -> {
                val a = receiver as Activity
                // overridePendingTransition must come right after finish() to replace that exit
                // animation.
                a.finish()
                a.overridePendingTransition(R.anim.nova_slide_in_left, R.anim.nova_slide_out_right)
                Unit
            }

            16 -> {
                val a = receiver as NovaLibraryActivity
                // This follows startActivity for the same reason, so the fade applies to the
                // settings screen opening.
                a.startActivity(Intent(a, StreamSettings::class.java))
                a.overridePendingTransition(R.anim.nova_fade_in, R.anim.nova_fade_out)
                Unit
            }

            17 -> {
                val a = receiver as NovaLibraryActivity
                // USB access is read before the setup page is returned.
                a.readSteamControllerUsbAccess()
                LibraryPage.SteamControllerSetup(a.getString(R.string.nova_steam_controller_setup_title))
            }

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
                    // The engine is published only after start() returns, so engineState stays
                    // null until a started engine exists.
                    engine.start(clientSettings)
                    engineState.value = engine
                }
                val panel = NovaSurfaces.of(a).panel
                // A binding is launched in the controller's scope on every opening, not only when
                // a new engine starts.
                scope.launch { polarisSync.bindPanel(panel) }
                LibraryPage.PolarisSync(a.getString(R.string.nova_polaris_sync_title))
            }

            19 -> {
                (receiver as NovaLibraryActivity).launchUrl("https://example-dev.example/docs/troubleshooting/")
                Unit
            }

            20 -> {
                val a = receiver as NovaLibraryActivity
                NovaCommonPage.Notice(
                    sheetId = "nova-library-about",
                    title = a.getString(R.string.nova_system_menu_about),
                    message = a.getString(R.string.nova_system_menu_about_version, "Nova 1.5.1-beta.1 (5601)"),
                    secondaryLabel = a.getString(R.string.nova_panel_close),
                    onDismiss = a::clearTransientPanelState,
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

            27 -> {
                (receiver as NovaLibraryActivity).openLibraryOptions()
                Unit
            }

            // Returns the Boolean from canReportMoment().
            28 -> {
                (receiver as Game).canReportMoment()
            }

            else -> {
                // Any classId not listed above, including negative values, lands here and treats
                // the receiver as NovaQuickMenu.
                val a = receiver as NovaQuickMenu
                CommandCenterPage.Keys(
                    header = a.game.getString(R.string.game_menu_server_cmd),
                    sections =
                        listOf(
                            CommandCenterSection(
                                items =
                                    a.game.serverCmds.mapIndexed { index, cmd ->
                                        NovaMenuItem.Action(
                                            id = "server-command-$index",
                                            title = cmd,
                                            onClick = { a.runServerCommand(index) },
                                        )
                                    },
                            ),
                        ),
                )
            }
        }
}

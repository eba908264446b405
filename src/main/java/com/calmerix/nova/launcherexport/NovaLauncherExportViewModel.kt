package com.calmerix.nova.launcherexport

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs launcher exports for one host and publishes their progress as [state].
 *
 * A run is launched in [viewModelScope], so it outlives the screen that
 * started it.
 */
class NovaLauncherExportViewModel(
        context: Context,
        private val apiClient: PolarisApiClient,
        private val hostUuid: String?,
        private val hostName: String,
        handle: SavedStateHandle
) : ViewModel() {

    private val appContext = context.applicationContext

    val resolver: ContentResolver = appContext.contentResolver

    val prefs: SharedPreferences =
            appContext.getSharedPreferences("nova_launcher_export", Context.MODE_PRIVATE)

    val _state = MutableStateFlow<NovaLauncherExportUiState>(NovaLauncherExportUiState.Idle)
    val state: StateFlow<NovaLauncherExportUiState> = _state.asStateFlow()

    /** The exporter of the latest run. */
    var exporter: NovaLauncherExporter? = null
        private set

    var job: Job? = null
        private set

    /** The pending folder pick, backed by the saved state handle. */
    val pendingPick = PendingPick(hostUuid, PendingPick.Keys(handle))

    /** The stored folder for [target] and [role], only while its read and write grant is still held. */
    fun folder(target: NovaLauncherTarget, role: NovaLauncherFolderRole): Uri? {
        // The key is "folder.", the target id, ".", then the role name lowercased, so ENTRIES is
        // stored under a key ending in ".entries".
        val raw = prefs.getString("folder." + target.id + "." + role.name.lowercase(), null)
                ?: return null
        val uri = Uri.parse(raw) ?: return null
        // A stored folder whose read and write grant is gone counts as unset, so start stops with
        // ACCESS_LOST before any run begins.
        val granted = resolver.persistedUriPermissions.any {
            it.uri == uri && it.isReadPermission && it.isWritePermission
        }
        return uri.takeIf { granted }
    }

    /**
     * Starts an export. Returns false when nothing was started: a run is
     * already active, or the export stopped at once (unknown host, lost
     * folder access, no exportable games).
     */
    fun start(
            target: NovaLauncherTarget,
            games: List<PolarisGame>,
            folder: Uri?,
    ): Boolean {
        val mediaTree = folder
        // Only one run at a time. A second call while one is active returns false and leaves the
        // state as it is.
        if (job?.isActive == true) return false
        // A missing host UUID, or one that does not normalize, stops with HOST_UNKNOWN.
        val hostId = hostUuid?.let { NovaLauncherEntry.normalizeUuid(it) } ?: run {
            _state.value = NovaLauncherExportUiState.Stopped(target, NovaLauncherExportStop.HOST_UNKNOWN)
            return false
        }
        val entriesTree = folder(target, NovaLauncherFolderRole.ENTRIES) ?: run {
            _state.value = NovaLauncherExportUiState.Stopped(target, NovaLauncherExportStop.ACCESS_LOST)
            return false
        }
        // Profile apps and games whose id does not normalize are dropped and counted in skipped.
        val usable = games
            .filter { !WorkerLaunchContract.isProfileApp(it.id) }
            .filter { NovaLauncherEntry.normalizeUuid(it.id) != null }
        // Ids that normalize to the same UUID keep only the first game. For example, 5 games with
        // 1 profile app and 1 duplicate give 4 usable, 3 exportable and 1 skipped.
        val exportable = usable.distinctBy { NovaLauncherEntry.normalizeUuid(it.id) }
        val selection = Selection(
            games = exportable.map {
                NovaLauncherGame(appId = it.appId, appUuid = it.id, name = it.title)
            },
            source = exportable,
            // Duplicates are not counted as skipped
            skipped = games.size - usable.size,
        )
        if (selection.games.isEmpty()) {
            _state.value = NovaLauncherExportUiState.Stopped(target, NovaLauncherExportStop.NO_GAMES)
            return false
        }
        // Preferences are written only once a run will start. esde_linked is true only for ES_DE
        // with a media folder.
        prefs.edit()
                .putString("last_target", target.id)
                .putBoolean(
                        "esde_linked",
                        target == NovaLauncherTarget.ES_DE && mediaTree != null,
                )
                .apply()

        // Both sides are lowercased, so the poster lookup matches appUuid whatever its letter
        // case.
        val byId = selection.source.associateBy { it.id.lowercase() }
        val built = NovaLauncherExporter(
                target = target,
                hostUuid = hostId,
                hostName = hostName,
                packageName = appContext.packageName,
                entries = NovaLauncherSafStore(resolver, entriesTree),
                esDe = mediaTree?.let { NovaLauncherSafStore(resolver, it) },
        ) { game ->
            byId[game.appUuid.lowercase()]?.let { posterBytes(it) }
        }
        exporter = built
        // Running is published before the coroutine starts, so progress shows at once with total
        // equal to the exportable count.
        _state.value = NovaLauncherExportUiState.Running(
                target = target,
                completed = 0,
                total = selection.games.size,
                hostName = hostName,
                cancelling = false,
        )
        job = viewModelScope.launch {
            val job = NovaLauncherWork(
                    apiClient,
                    viewModelScope,
                    resolver,
                    appContext.packageName,
                    hostName,
                    prefs,
            )
            // The result of the run replaces Running as the final state.
            // Progress applies only while Running (NovaEasterEggsLambda case 11).
            @Suppress("UNCHECKED_CAST")
            _state.value = job.run(target, selection, mediaTree, built, entriesTree,
                com.calmerix.nova.ui.NovaEasterEggsLambda(11, this@NovaLauncherExportViewModel) as (NovaLauncherExportProgress) -> Unit)
        }
        return true
    }

    /** Asks the running export to stop after the current game, and shows it as cancelling (NovaQuickMenuOpenAction case 2). */
    fun cancel() {
        com.calmerix.nova.ui.NovaQuickMenuOpenAction(this, 2)()
    }

    fun stop(target: NovaLauncherTarget?, stop: NovaLauncherExportStop) {
        // While a run is active, its progress state is not overwritten.
        if (job?.isActive == true) return
        _state.value = NovaLauncherExportUiState.Stopped(target, stop)
    }

    /** The game's poster as JPEG bytes, or null when there is none. */
    private suspend fun posterBytes(game: PolarisGame): ByteArray? {
        if (PolarisApiClient.hostHasNoArtworkFor(game)) return null
        val bitmap = apiClient.resolveArtworkBitmap(apiClient.buildArtworkLoadSpec(game, "poster"))
                ?: return null
        // A failed compress yields null rather than empty bytes.
        return ByteArrayOutputStream().use { stream ->
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)) stream.toByteArray() else null
        }
    }

    /** The pending folder pick: the host it is for ([tree]) and the saved-state [resolver] it is recorded in. */
    class PendingPick(val tree: String?, val resolver: Keys) {
        class Keys(private val handle: SavedStateHandle) {
            fun get(key: String): String? = handle[key]
            fun set(key: String, value: String?) {
                handle[key] = value
            }
        }
    }

    /** The games picked for one export, the games they came from, and how many were skipped. */
    data class Selection(
            val games: List<NovaLauncherGame>,
            val source: List<PolarisGame>,
            val skipped: Int,
    )
}

/** Runs one export off the main thread and turns its report into the final state. */
class NovaLauncherWork(
    private val api: PolarisApiClient,
    private val scope: CoroutineScope,
    private val resolver: ContentResolver,
    private val packageName: String,
    private val hostName: String,
    private val prefs: SharedPreferences,
) {
    suspend fun run(
        target: NovaLauncherTarget,
        selection: NovaLauncherExportViewModel.Selection,
        mediaTree: Uri?,
        exporter: NovaLauncherExporter,
        entriesTree: Uri,
        onProgress: (NovaLauncherExportProgress) -> Unit = {},
    ): NovaLauncherExportUiState {
        val report = withContext(Dispatchers.IO) { exporter.export(selection.games, onProgress) }
        // The folder is named as the user sees it; an unreadable one falls back to "nova".
        val label = try {
            withContext(Dispatchers.IO) { NovaLauncherSafStore(resolver, entriesTree).root().name }
        } catch (_: java.io.IOException) {
            "nova"
        }
        return NovaLauncherExportUiState.Finished(
            report = report,
            folderLabel = label,
            skipped = selection.skipped,
            esDeLinked = target == NovaLauncherTarget.ES_DE && mediaTree != null,
        )
    }
}

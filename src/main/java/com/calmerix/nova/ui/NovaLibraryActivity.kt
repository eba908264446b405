package com.calmerix.nova.ui

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.activity.compose.setContent
import com.calmerix.nova.GameLambda58
import com.calmerix.nova.ShowThemePickerFunction
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces
import androidx.compose.ui.unit.sp
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelFrame
import com.calmerix.nova.ui.panel.of
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.clickable
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.diagnostics.NovaStreamRecapStore
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.launcherexport.NovaLauncherExportViewModel
import com.calmerix.nova.launcherexport.NovaLauncherFolderRole
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.LimeLog
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.api.PolarisGameJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import com.calmerix.nova.binding.input.NativeControllerLibraryInput
import com.calmerix.nova.binding.input.driver.UsbDriverService
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.TextButton
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.preferences.StreamSettings
import java.security.cert.X509Certificate
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.Continuation
import com.calmerix.nova.ui.scheduleActiveSessionFollowUpRefreshes as followUpRefreshes
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.json.JSONObject

/**
 * The game library of one paired host (extras `UUID`, `Name`, as PcView opens it): the host's
 * games from the Polaris API, read page by page, as a poster grid.
 */
class NovaLibraryActivity : NovaActivity() {
    @JvmField var streamPcUuid: String? = null
    @JvmField var streamPcName: String = ""
    @JvmField var streamHost: String = ""
    lateinit var apiClient: PolarisApiClient

    var allGames: List<PolarisGame> by mutableStateOf(emptyList())
        @JvmName("readAllGames") get
    var searchQuery: String by mutableStateOf("")
    var filterState: NovaLibraryFilterState by mutableStateOf(NovaLibraryFilterState())
    var optionsState: NovaLibraryOptionsState by mutableStateOf(NovaLibraryOptionsState())
    var activeSession: NovaLibraryActiveSessionUiState? by mutableStateOf(null)
        @JvmName("assignActiveSession") set
    var initialLoading: Boolean by mutableStateOf(true)
    var refreshing: Boolean by mutableStateOf(false)
    var loadErrorMessage: String? by mutableStateOf(null)
    var launchErrorMessage: String? by mutableStateOf(null)
        @JvmName("assignLaunchErrorMessage") set
    var clientSettings: PolarisClientSettings? by mutableStateOf(null)
    var lastFocusedGameId: String? by mutableStateOf(null)
    @JvmField val end = NovaLibraryEnd(0)
    lateinit var launcherExport: NovaLauncherExportController
    var launcherExportState: NovaLauncherExportUiState by mutableStateOf(NovaLauncherExportUiState.Idle)

    val isInitialLoading: Boolean get() = initialLoading
    val isRefreshing: Boolean get() = refreshing

    /** The host as the computer manager knows it, and this client's unique id there. */
    var computer: ComputerDetails? = null
    var uniqueId: String? = null

    private var loadJob: Job? = null
    private var managerBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as ComputerManagerService.ComputerManagerBinder
            uniqueId = binder.uniqueId
            val details = binder.getComputer(streamPcUuid)
            if (details == null) {
                loadErrorMessage = getString(R.string.nova_library_host_unknown)
                initialLoading = false
            } else {
                openHost(details)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        streamPcUuid = intent.getStringExtra("UUID")
        streamPcName = intent.getStringExtra("Name").orEmpty()
        launcherExport = NovaLauncherExportController(this,
            NovaGameDetailLaunchViewModel.Factory { NovaLauncherExportViewModel(this, apiClient, streamPcUuid, streamPcName, it) }) { allGames }
        managerBound = bindService(Intent(this, ComputerManagerService::class.java), serviceConnection, BIND_AUTO_CREATE)
        lifecycleScope.launch { NovaLibraryActivityOnCreateBlock(5, this@NovaLibraryActivity).run() }
        setContent {
            MaterialTheme {
                if (hostOpened) NovaLibraryContent(this@NovaLibraryActivity)
                else Text(loadErrorMessage ?: stringResource(R.string.nova_library_loading), Modifier.padding(12.dp))
                // The library's panel pages (system, host console, notices) show in the screen's own frame.
                NovaComposeTheme {
                    NovaPanelFrame(of(this@NovaLibraryActivity).panel) { page ->
                        NovaLibraryActivityExternalSyntheticLambda6(this@NovaLibraryActivity, 0)(this, page, currentComposer, 0)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the USB permission prompt: the Steam controller setup page reads its access again.
        nativeControllerInput.resume()
        lifecycleScope.launch { NovaLibraryActivityOnCreateBlock(4, this@NovaLibraryActivity).run() }
        if (hostOpened) {
            startSpacesPolling()
            startLibraryPoll()
        }
    }

    override fun onPause() {
        super.onPause()
        spacesPollJob?.cancel()
        libraryPollEpoch++
        nativeControllerInput.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        spacesIo.cancel()
        if (managerBound) unbindService(serviceConnection)
        managerBound = false
    }

    /** Talks to the host's Polaris API at the address the host was last reached on. */
    private fun openHost(details: ComputerDetails) {
        val address = details.activeAddress ?: details.manualAddress ?: details.localAddress ?: details.remoteAddress
        if (address == null) {
            loadErrorMessage = getString(R.string.nova_library_host_unknown)
            initialLoading = false
            return
        }
        streamHost = address.address
        computer = details
        apiClient = PolarisApiClient(this, address.address, details.httpsPort, details.serverCert)
        hostOpened = true
        // While started, the artwork update's and the launcher export's states reach the screen.
        lifecycleScope.launch { NovaLibraryActivityOnCreateBlock(0, this@NovaLibraryActivity).run() }
        lifecycleScope.launch { NovaLibraryActivityOnCreateBlock(3, this@NovaLibraryActivity).run() }
        loadGames(false, true)
        startLibraryPoll()
    }

    suspend fun loadLibraryResult(): LibraryLoadResult = loadGamesResultCoroutine(this).also { clientSettings = it.clientSettings }

    val artworkLibraryUpdateViewModel by lazy { ViewModelProvider(this)[NovaArtworkLibraryUpdateViewModel::class.java] }

    /** The host's running session, read from the host (blocking; off the main thread). */
    fun fetchActiveSessionState() = queryActiveSession()

    fun queryActiveSession(): NovaLibraryActiveSessionUiState? = activeSessionUiStateCurrent()

    /** Reads every page of the library again; [replaceLibrary] drops what is shown until it is read. */
    fun loadGames(forceRefresh: Boolean, replaceLibrary: Boolean) {
        loadJob?.cancel()
        if (replaceLibrary) initialLoading = true else refreshing = true
        loadErrorMessage = null
        val token = artworkLibraryUpdateViewModel.beginRefresh()
        loadJob = lifecycleScope.launch {
            LoadGamesAction(forceRefresh, replaceLibrary, token, this@NovaLibraryActivity)()
            refreshActiveSession()
            startSpacesPolling()
        }
    }

    fun showRefreshFailed(message: String) {
        android.widget.Toast.makeText(this, getString(R.string.nova_library_refresh_failed, message), android.widget.Toast.LENGTH_LONG).show()
    }

    /** Search, filter, sort and hero of the shown library, as the first commit's model builds them. */
    val model: NovaLibraryUiModel get() = NovaSkyQuiet.build(allGames, searchQuery, filterState, optionsState, activeSession)

    fun applySortMode(mode: NovaLibrarySortMode) {
        optionsState = optionsState.copy(sortMode = mode)
    }

    fun applyLayoutMode(mode: NovaLibraryLayoutMode) {
        optionsState = optionsState.copy(layoutMode = mode)
    }

    fun sortModeLabel(mode: NovaLibrarySortMode): String = getString(
        when (mode) {
            NovaLibrarySortMode.LIBRARY_ORDER -> R.string.nova_library_sort_library_order
            NovaLibrarySortMode.RECENTLY_PLAYED -> R.string.nova_library_sort_recent
            NovaLibrarySortMode.NAME_ASC -> R.string.nova_library_sort_name_asc
            NovaLibrarySortMode.NAME_DESC -> R.string.nova_library_sort_name_desc
            NovaLibrarySortMode.SOURCE -> R.string.nova_library_sort_source
        },
    )

    /** Opens the game-detail screen of [game] on this host; its result comes back to [detailResult]. */
    fun showDetail(game: PolarisGame) {
        val details = computer ?: return
        lastFocusedGameId = game.id
        detailResult.launch(
            Intent(this, NovaGameDetailActivity::class.java)
                .putExtra("nova.detail.game", PolarisGameJson.encode(game))
                .putExtra("nova.detail.host", streamHost)
                .putExtra("nova.detail.httpPort", (details.activeAddress ?: details.manualAddress)?.port ?: 47989)
                .putExtra("nova.detail.httpsPort", details.httpsPort)
                .putExtra("nova.detail.uniqueId", uniqueId)
                .putExtra("nova.detail.serverCert", details.serverCert?.encoded)
                .putExtra("nova.detail.serverUuid", streamPcUuid)
                .putExtra("nova.detail.serverName", streamPcName)
                .putExtra("nova.detail.serverCommands", streamServerCommands),
        )
    }

    @Suppress("UNCHECKED_CAST")
    private val detailResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        NovaLibraryActivityLambda8(this, 0) as ActivityResultCallback<ActivityResult>)

    fun showGameDetail(game: PolarisGame) = showDetail(game)

    // Names the first commit's library pieces read this host by.
    val streamUniqueId: String? get() = uniqueId
    val streamServerCert: X509Certificate? get() = computer?.serverCert
    private var hostOpened by mutableStateOf(false)
    var controllerHintChromeState by mutableStateOf(NovaControllerHintChromeState())

    /** Back to the host list, sliding out (NovaQuickMenuOpenAction case 15). */
    fun finishWithTransition() {
        NovaQuickMenuOpenAction(this, 15)()
    }

    /** Switches the layout between the poster grid and the stage. */
    fun toggleStreamMode() = applyLayoutMode(
        if (optionsState.layoutMode == NovaLibraryLayoutMode.STAGE) NovaLibraryLayoutMode.GRID else NovaLibraryLayoutMode.STAGE)

    /** Opens the options page: sort, layout, poster titles, search, refresh and the launcher export. */
    fun openLibraryOptions() = of(this).panel.push(LibraryPage.Options(getString(R.string.nova_library_options)))

    /** Opens the system page: switch host, settings, host console, help, about and the community links. */
    fun openLibrarySystem() = of(this).panel.push(LibraryPage.System(getString(R.string.nova_system_menu_title)))

    /** The settings screen, faded in (NovaQuickMenuOpenAction case 16). */
    fun openSettings() {
        NovaQuickMenuOpenAction(this, 16)()
    }

    fun openServerManagement() = openServerManagementAt("/")

    /** The host's web console at [path]. */
    fun openServerManagementAt(path: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://$streamHost:${computer?.httpsPort?.takeIf { it > 0 } ?: 47990}$path")))
    }

    fun clearFilters() {
        searchQuery = ""
        filterState = NovaLibraryFilterState()
    }

    fun clearSearch() { searchQuery = "" }

    // ---- Spaces: the host's chosen Space, checked before one of its games opens ----
    private var spacesSnapshotState: PolarisSpaces? by mutableStateOf(null)
    var spacesSnapshot: PolarisSpaces?
        get() = spacesSnapshotState
        set(value) { spacesSnapshotState = value }
    private var spacesCheckedState by mutableStateOf(false)
    val spacesChecked: Boolean get() = spacesCheckedState
    fun setSpacesChecked(checked: Boolean) { spacesCheckedState = checked }
    var spacesError: String? by mutableStateOf(null)
        @JvmName("assignSpacesError") set
    fun setSpacesError(message: String?) { spacesError = message }
    private var spaceOpenPendingState by mutableStateOf(false)
    val spaceOpenPending: Boolean get() = spaceOpenPendingState
    fun setSpaceOpenPending(pending: Boolean) { spaceOpenPendingState = pending }
    private var chooseSpaceVisibleState by mutableStateOf(false)
    var chooseSpaceVisible: Boolean
        get() = chooseSpaceVisibleState
        @JvmName("assignChooseSpaceVisible") set(value) { chooseSpaceVisibleState = value }
    /** Whether a Space switch runs (ShowThemePickerFunction case 24 sets it, the switch clears it). */
    var choosingSpace: Boolean
        get() = spaceSwitching
        set(value) { spaceSwitching = value }
    fun setChooseSpaceVisible(visible: Boolean) { chooseSpaceVisibleState = visible }
    fun setLaunchErrorMessage(message: String?) { launchErrorMessage = message }
    fun setActiveSession(session: NovaLibraryActiveSessionUiState?) { activeSession = session }
    var spaceOpenEpoch = 0
    var spaceOpenJob: Job? = null
    val spacesIo = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var spacesPollJob: Job? = null

    /** Whether the host's library holds Spaces, so its Spaces are worth polling. */
    val spacesExpected: Boolean get() = allGames.any { WorkerLaunchContract.isProfileApp(it.id) }

    /** The host's Spaces as they are now (on [spacesIo]); [checkSessions] also reads its running session. */
    fun spaceCheckCurrent(checkSessions: Boolean): PolarisSpaces? {
        val spaces = apiClient.getSpaces()
        if (checkSessions) activeSessionUiStateCurrent().let { lifecycleScope.launch { activeSession = it } }
        return spaces
    }

    fun activeSessionUiStateCurrent(): NovaLibraryActiveSessionUiState? = NovaLibraryActiveSessionUiState.from(apiClient.getSessionStatus())

    /** Reads the Spaces again; false when the host could not be asked. */
    suspend fun refreshSpaces(epoch: Int): Boolean = suspendCoroutineUninterceptedOrReturn { `_access$refreshSpaces`(this, epoch, it) }

    fun startSpacesPolling() {
        spacesPollJob?.cancel()
        val epoch = spaceOpenEpoch
        spacesPollJob = lifecycleScope.launch { startSpacesPolling(epoch, this) }
    }

    fun cancelPendingSpaceOpen() {
        spaceOpenEpoch++
        spaceOpenJob?.cancel()
        spaceOpenJob = null
        setSpaceOpenPending(false)
    }

    /** Opens [game] of the chosen Space once a fresh check shows that Space still chosen and free. */
    fun openSpace(game: PolarisGame) {
        val expected = game.space?.id ?: spacesSnapshot?.selectedId ?: return showDetail(game)
        spaceOpenJob?.cancel()
        spacesPollJob?.cancel()
        val epoch = ++spaceOpenEpoch
        lastFocusedGameId = game.id
        spaceOpenTarget = game.id
        setLaunchErrorMessage(null)
        setSpaceOpenPending(true)
        spaceOpenJob = lifecycleScope.launch { NovaLibraryActivityOpenSpace(this@NovaLibraryActivity, game, epoch, expected).run() }
    }

    private var spaceSwitching by mutableStateOf(false)

    fun showSpaceChooser() {
        cancelPendingSpaceOpen()
        setChooseSpaceVisible(true)
        startSpacesPolling()
    }

    /** Has the host switch to Space [id] (or "desktop"), then reads the library of that Space (ShowThemePickerFunction case 24). */
    fun chooseSpace(id: String) {
        ShowThemePickerFunction(this).invoke(id)
    }

    private var spaceOpenTarget: String? = null

    /** Tries the last Space open again once the Spaces check has settled. */
    fun retrySpaceOpen() {
        val identity = spaceOpenTarget ?: return
        val epoch = spaceOpenEpoch
        lifecycleScope.launch { retrySpaceOpenWhenChecked(epoch, identity) }
    }

    // ---- The host's running session ----
    var activeSessionRefreshJob: Job? = null
    var activeSessionImmediateRefreshJob: Job? = null

    fun refreshActiveSession() {
        if (!hostOpened) return
        activeSessionRefreshJob?.cancel()
        val launched = Ref.ObjectRef<Job?>()
        launched.element = lifecycleScope.launch {
            // The first commit's refresh (GamePollWifiFacts' library kind): a newer generation's result wins.
            com.calmerix.nova.GamePollWifiFacts(4, beginActiveSessionRefresh(), this@NovaLibraryActivity).run()
            clearStaleEndStatusCoroutine(this@NovaLibraryActivity)
        }
        activeSessionRefreshJob = launched.element
        launched.element!!.invokeOnCompletion(NovaLibraryActivityLambda5(this, launched, 1))
    }

    /** Streams (owned) or watches (another device's) [session] again. */
    fun resumeActiveSession(session: NovaLibraryActiveSessionUiState) {
        val game = allGames.firstOrNull { it.id == session.gameUuid || it.appId == session.gameId }
        startActivity(streamIntent(session.gameId, game?.title ?: session.gameName, game?.id ?: session.gameUuid, null)
            .putExtra("ResumeExisting", session.ownedByClient).putExtra("WatchOnly", !session.ownedByClient))
    }

    /** Asks the host to end [session]; the hero shows the ending and, when the host refuses, the failure (NovaLibraryActivityExternalSyntheticLambda57 case 0). */
    fun endActiveSession(session: NovaLibraryActiveSessionUiState) {
        val ending = NovaLibraryEndStatus.Ending(session.gameId)
        end.status = ending
        val ended = NovaLibraryActivityExternalSyntheticLambda57(this, ending, session, computer?.serverCert?.encoded ?: ByteArray(0), uniqueId.orEmpty(), 0)
        lifecycleScope.launch {
            val stopped = try { withContext(Dispatchers.IO) { apiClient.stopSession(session.sessionToken) } } catch (e: CancellationException) { throw e } catch (e: Exception) { false }
            ended(if (stopped) null else com.calmerix.nova.utils.ServerHelper.QuitRefusal(getString(R.string.nova_library_end_failed)))
        }
    }

    private fun streamIntent(appId: Int, name: String, uuid: String, cert: X509Certificate?): Intent {
        val details = computer
        return Intent(this, com.calmerix.nova.Game::class.java)
            .putExtra("Host", streamHost).putExtra("Port", (details?.activeAddress ?: details?.manualAddress)?.port ?: 47989)
            .putExtra("HttpsPort", details?.httpsPort ?: 0).putExtra("UniqueId", uniqueId)
            .putExtra("ServerCert", (cert ?: details?.serverCert)?.encoded).putExtra("UUID", streamPcUuid).putExtra("PcName", streamPcName)
            .putExtra("AppId", appId).putExtra("AppName", name).putExtra("AppUUID", uuid).putExtra("ServerCommands", streamServerCommands)
    }

    /** Starts the stream of [game] as the game-detail screen chose it. */
    suspend fun streamLaunchedGame(profileUuid: String?, optimization: JSONObject?, game: PolarisGame, uniqueId: String, pcUuid: String,
        virtualDisplay: Boolean, cert: X509Certificate, profilePreference: String, mirrorDesktop: Boolean, forcePrivate: Boolean,
        streamDisplayMode: String, encoderBackend: String, pyroWaveSdr: Boolean) =
        launchGameCoroutine(profileUuid, this, optimization, game, uniqueId, pcUuid, virtualDisplay, cert.encoded, profilePreference,
            mirrorDesktop, forcePrivate, streamDisplayMode, encoderBackend, pyroWaveSdr)

    /** The detail screen's "resume" of a Space's session. */
    fun novaResumeAuditedSpaceCenterWorker(spaceJson: String?, space: PolarisGame?) {
        val session = activeSession ?: return
        if (space == null || sessionMatchesRequest("resume", space, session)) resumeActiveSession(session)
    }

    /** The detail screen's "end" of a Space's session. */
    fun novaEndSpaceCenterSession(spaceJson: String?, space: PolarisGame?) {
        val session = activeSession ?: return
        if (space == null || sessionMatchesRequest("end", space, session)) endActiveSession(session)
    }

    companion object {
        /** When the active session is read again after a stream's return, ms after each previous read. */
        @JvmField val ACTIVE_SESSION_RESUME_REFRESH_DELAYS_MS = longArrayOf(1_000, 2_000, 4_000)

        /** Whether [session] runs [game], the game a detail request ([request]: "resume" or "end") names. */
        @JvmStatic
        fun sessionMatchesRequest(request: String, game: PolarisGame, session: NovaLibraryActiveSessionUiState): Boolean =
            session.gameUuid == game.id || (game.appId != 0 && session.gameId == game.appId)

        /** Whether the chosen Space of [spaces] exists and may be opened. */
        @JvmStatic
        fun spaceOpenable(spaces: PolarisSpaces): Boolean =
            spaces.enabled && spaces.spaces.any { it.id == spaces.selectedId && it.canOpen }

        /** A genre's label: the name trimmed, null when blank. */
        fun genreLabel(genre: String): String? = genre.trim().ifBlank { null }

        /** Only read (for its class's start) by the lambdas that draw library pages; no hint is drawn large. */
        @JvmField val LARGE_TEXT_HINT_INDICES: Set<Int> = emptySet()

        /** How many loading placeholders stand for the library while it is first read. */
        const val LOADING_PLACEHOLDERS = 12

        /**
         * The compiled form of [readLibraryQuietly]: the refresh token, epoch and failures stay in
         * [NovaLibraryActivityReadLibraryQuietlyContinuation] across the read, which calls back here (label 1).
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun `_access$readLibraryQuietly`(activity: NovaLibraryActivity, epoch: Int, failures: Int, completion: Continuation<*>): Any? {
            val resumed = completion as? NovaLibraryActivityReadLibraryQuietlyContinuation
            val frame = if (resumed != null && resumed.label and Int.MIN_VALUE != 0) resumed.apply { label -= Int.MIN_VALUE }
                else NovaLibraryActivityReadLibraryQuietlyContinuation(activity, completion as Continuation<Any?>)
            val updates = activity.artworkLibraryUpdateViewModel
            val result = try {
                if (frame.label == 0) {
                    frame.tokenState = updates.beginRefresh(); frame.intState0 = epoch; frame.intState1 = failures
                    frame.label = 1
                    val read = (suspend { withContext(Dispatchers.IO) { loadGamesResultCoroutine(activity) } })
                        .startCoroutineUninterceptedOrReturn(frame as Continuation<LibraryLoadResult>)
                    if (read === COROUTINE_SUSPENDED) return read
                    read as LibraryLoadResult
                } else (frame.result as Result<Any?>).getOrThrow() as LibraryLoadResult
            } catch (e: CancellationException) {
                updates.discardRefresh(frame.tokenState!!)
                throw e
            } catch (e: Exception) {
                updates.discardRefresh(frame.tokenState!!)
                return false
            }
            if (frame.intState0 != activity.libraryPollEpoch) {
                updates.discardRefresh(frame.tokenState!!)
                return true
            }
            updates.publishRefresh(frame.tokenState!!, result.games) { GameLambda58(activity, 26, result.clientSettings)(result.games) }
            // The host's running session is read with the games (this read also runs when the screen is resumed).
            activity.refreshActiveSession()
            return true
        }

        /** The compiled form of [refreshSpaces]: the epoch stays in [NovaLibraryActivityRefreshSpacesContinuation] across the read. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun `_access$refreshSpaces`(activity: NovaLibraryActivity, epoch: Int, completion: Continuation<*>): Any? {
            val resumed = completion as? NovaLibraryActivityRefreshSpacesContinuation
            val frame = if (resumed != null && resumed.label and Int.MIN_VALUE != 0) resumed.apply { label -= Int.MIN_VALUE }
                else NovaLibraryActivityRefreshSpacesContinuation(activity, completion as Continuation<Any?>)
            try {
                val spaces = if (frame.label == 0) {
                    frame.intState0 = epoch
                    frame.label = 1
                    val read = (suspend { withContext(Dispatchers.IO) { activity.spaceCheckCurrent(checkSessions = false) } })
                        .startCoroutineUninterceptedOrReturn(frame as Continuation<PolarisSpaces?>)
                    if (read === COROUTINE_SUSPENDED) return read
                    read as PolarisSpaces?
                } else (frame.result as Result<Any?>).getOrThrow() as PolarisSpaces?
                if (frame.intState0 == activity.spaceOpenEpoch) {
                    activity.spacesSnapshot = spaces
                    activity.setSpacesChecked(true)
                    activity.setSpacesError(null)
                }
                return true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (frame.intState0 == activity.spaceOpenEpoch) activity.setSpacesError(activity.getString(R.string.nova_space_check_failed))
                return false
            }
        }

        /** The hero's switch tables, as the optimized build names them (NovaLibraryActivityExternalSyntheticLambda66). */
        val WhenMappings get() = HeroWhenMappings
    }

    /** The library: header, search, options, hero card and poster grid, each from the arguments. */
    @Composable
    fun NovaLibraryScreen(
        pcName: String, host: String, model: NovaLibraryUiModel, filterState: NovaLibraryFilterState, searchQuery: String,
        initialLoading: Boolean, refreshing: Boolean, loadError: String?, launchError: String?, clientSettings: PolarisClientSettings?,
        activeSession: NovaLibraryActiveSessionUiState?, client: PolarisApiClient?, hintsVisible: Boolean, focusedGameId: String?,
        onBack: () -> Unit, onToggleStreamMode: () -> Unit, onResume: (NovaLibraryActiveSessionUiState) -> Unit,
        onEnd: (NovaLibraryActiveSessionUiState) -> Unit, onManage: () -> Unit, onOpenGame: (PolarisGame) -> Unit,
        onSearch: (String) -> Unit, onOptions: () -> Unit, onSystem: () -> Unit, onClearFilters: () -> Unit,
    ) {
        // Landscape: the first commit's screen body, the showcase strip (stage toolbar, spaces, continue card, recap) over the content.
        if (androidx.compose.ui.platform.LocalConfiguration.current.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            val selectedIndex = model.filteredGames.indexOfFirst { it.id == focusedGameId }.coerceAtLeast(0)
            @Suppress("UNCHECKED_CAST")
            val body = NovaLibraryActivityLambda43(model, activeSession, this, pcName, host, clientSettings, onOptions, onSystem,
                spacesSnapshot ?: PolarisSpaces(false, false, false, null, emptyList()), searchQuery, filterState, selectedIndex,
                NovaLibraryLayoutSpec(NovaLibraryWindowClass.EXPANDED, 0, 0), refreshing, false, loadError, launchError, client, onResume,
                onEnd as (PolarisGame) -> Unit, null, onManage, onManage, onClearFilters, onOpenGame, onOpenGame)
            Column(Modifier.fillMaxSize().background(Color(0xFF10131A)).padding(12.dp).testTag("nova-library-showcase")) { body(this, currentComposer, 0) }
            return
        }
        Column(Modifier.fillMaxSize().background(Color(0xFF10131A)).padding(12.dp)) {
            val layoutLabel = stringResource(when (optionsState.layoutMode) {
                NovaLibraryLayoutMode.GRID -> R.string.nova_library_layout_grid
                NovaLibraryLayoutMode.COMPACT -> R.string.nova_library_layout_compact
                NovaLibraryLayoutMode.STAGE -> R.string.nova_library_layout_stage
            })
            NovaLibraryTopHeader(pcName, host, model, filterState, layoutLabel, clientSettings, activeSession, onOptions, onSystem, currentComposer, 0)
            // The controller hints, hidden while a Space is chosen, fade once the controller has been idle (NovaLibraryActivityOnCreateBlock 5).
            val hints = listOf(stringResource(R.string.nova_library_hint_open))
            androidx.compose.animation.AnimatedVisibility(hintsVisible) {
                NovaLibraryActivityLambda49(this@NovaLibraryActivity, hints, stringResource(R.string.nova_library_hints_label), true)(this, currentComposer, 0)
            }
            com.calmerix.nova.ui.compose.NovaSearchTextField(searchQuery, onSearch, stringResource(R.string.nova_library_panel_search),
                Modifier.fillMaxWidth().testTag("nova-library-search"), 1, androidx.compose.material3.OutlinedTextFieldDefaults.shape, {},
                androidx.compose.runtime.internal.rememberComposableLambda(0x4E4C5354, true, @Composable { }) as androidx.compose.runtime.internal.ComposableLambdaImpl,
                currentComposer, 0)
            if (searchQuery.isNotBlank()) NovaLibrarySearchChip(searchQuery, model.resultCount, { onSearch("") }, Modifier.padding(vertical = 4.dp))
            NovaLibraryContent(Modifier.weight(1f), model, filterState, 0, NovaLibraryWindowClass.COMPACT, false, refreshing, false, loadError,
                launchError, client, activeSession, onResume, onEnd, null, onManage, onManage, onClearFilters, onOpenGame, onOpenGame)
        }
    }

    /**
     * The library under its toolbar: the spaces (in the [showcase] strip's stead a button, else the chooser alone while
     * open), a launch error, then the loading placeholders, the load error ([loadError]) or the hero card, the recap,
     * the launcher export and the posters. In the landscape showcase the strip carries the recap, and the hero while a
     * session drives it. [onEnd] ends an active session; [onLaunch] runs the hero's game, [onOpenGame] opens a poster's.
     */
    @Composable
    @Suppress("UNUSED_PARAMETER")
    @JvmName("NovaLibraryContentBody")
    fun NovaLibraryContent(modifier: Modifier, model: NovaLibraryUiModel, filterState: NovaLibraryFilterState, selectedIndex: Int,
        windowClass: NovaLibraryWindowClass, showcase: Boolean, refreshing: Boolean, filtersExpanded: Boolean, loadError: String?,
        launchError: String?, client: PolarisApiClient?, activeSession: NovaLibraryActiveSessionUiState?,
        onResume: (NovaLibraryActiveSessionUiState) -> Unit, onEnd: Function1<*, *>, statusMessage: String?, onManage: () -> Unit,
        onHeroBrowse: () -> Unit, onClearFilters: () -> Unit, onOpenGame: (PolarisGame) -> Unit, onLaunch: (PolarisGame) -> Unit) {
        Column(modifier) {
            val spaces = spacesSnapshot
            if (spaces != null && spaces.enabled) {
                if (chooseSpaceVisible) NovaSpaceUiState.NovaSpaceChooser(spaces, spacesChecked, spaceSwitching, spacesError, ::chooseSpace) { setChooseSpaceVisible(false) }
                else if (!showcase) TextButton(::showSpaceChooser) { Text(stringResource(R.string.nova_library_spaces)) }
            }
            if (launchError != null) Row(verticalAlignment = Alignment.CenterVertically) {
                Text(launchError, Modifier.weight(1f).testTag("nova-library-launch-error"), color = Color(0xFFFFB4A8))
                if (launchError == stringResource(R.string.nova_space_check_timed_out)) {
                    TextButton(::retrySpaceOpen) { Text(stringResource(R.string.nova_panel_try_again)) }
                }
            }
            statusMessage?.let { Text(it, color = Color(0xFFB8C0D0)) }
            when {
                isInitialLoading -> {
                    Text(stringResource(R.string.nova_library_loading), color = Color.White)
                    NovaLibraryLoadingGrid(LOADING_PLACEHOLDERS, optionsState.layoutMode, currentComposer, 0)
                }
                loadError != null && model.allGames.isEmpty() -> Text(stringResource(R.string.nova_library_load_failed, loadError), color = Color.White)
                else -> {
                    val stripHero = showcase && activeSession != null &&
                        (model.hero.reason == NovaLibraryHeroReason.ACTIVE_SESSION || model.hero.reason == NovaLibraryHeroReason.EMPTY)
                    @Suppress("UNCHECKED_CAST")
                    if (!stripHero) NovaLibraryHeroCard(model, activeSession, onResume, onEnd as (NovaLibraryActiveSessionUiState) -> Unit, onLaunch,
                        onManage, onClearFilters)
                    NovaLibraryRecapCard(!showcase)
                    NovaLibraryExportRow()
                    NovaLibraryPosterGrid(model, onOpenGame)
                }
            }
        }
    }

    /** The optimized build's call form of [NovaLibraryContent], as the landscape screen body (NovaLibraryActivityLambda43) calls it. */
    fun NovaLibraryContent(modifier: Modifier, model: NovaLibraryUiModel, filterState: NovaLibraryFilterState, selectedIndex: Int,
        windowClass: NovaLibraryWindowClass, showcase: Boolean, refreshing: Boolean, filtersExpanded: Boolean, loadError: String?,
        launchError: String?, client: PolarisApiClient?, activeSession: NovaLibraryActiveSessionUiState?,
        onResume: (NovaLibraryActiveSessionUiState) -> Unit, onEnd: Function1<*, *>, statusMessage: String?, onManage: () -> Unit,
        onHeroBrowse: () -> Unit, onClearFilters: () -> Unit, onOpenGame: (PolarisGame) -> Unit, onLaunch: (PolarisGame) -> Unit,
        composer: Composer, changed: Int, changed1: Int, default: Int) = runComposable(composer) {
        NovaLibraryContent(modifier, model, filterState, selectedIndex, windowClass, showcase, refreshing, filtersExpanded, loadError, launchError,
            client, activeSession, onResume, onEnd, statusMessage, onManage, onHeroBrowse, onClearFilters, onOpenGame, onLaunch)
    }

    /** The optimized build's call form of [NovaLibraryScreen], as its restart lambda (NovaLibraryActivityLambda50) calls it. */
    fun NovaLibraryScreen(
        pcName: String, host: String, model: NovaLibraryUiModel, filterState: NovaLibraryFilterState, searchQuery: String,
        initialLoading: Boolean, refreshing: Boolean, loadError: String?, launchError: String?, clientSettings: PolarisClientSettings?,
        activeSession: NovaLibraryActiveSessionUiState?, client: PolarisApiClient?, hintsVisible: Boolean, focusedGameId: String?,
        onBack: () -> Unit, onToggleStreamMode: () -> Unit, onResume: (NovaLibraryActiveSessionUiState) -> Unit,
        onEnd: (NovaLibraryActiveSessionUiState) -> Unit, onManage: () -> Unit, onOpenGame: (PolarisGame) -> Unit,
        onSearch: (String) -> Unit, onOptions: () -> Unit, onSystem: () -> Unit, onClearFilters: () -> Unit,
        composer: Composer, changed: Int,
    ) = runComposable(composer) {
        NovaLibraryScreen(pcName, host, model, filterState, searchQuery, initialLoading, refreshing, loadError, launchError, clientSettings,
            activeSession, client, hintsVisible, focusedGameId, onBack, onToggleStreamMode, onResume, onEnd, onManage, onOpenGame,
            onSearch, onOptions, onSystem, onClearFilters)
    }

    /** The hero card: its primary action runs through the first commit's hero action; a session can be ended. */
    @Composable
    private fun NovaLibraryHeroCard(model: NovaLibraryUiModel, session: NovaLibraryActiveSessionUiState?,
        onResume: (NovaLibraryActiveSessionUiState) -> Unit, onEnd: (NovaLibraryActiveSessionUiState) -> Unit,
        onOpenGame: (PolarisGame) -> Unit, onManage: () -> Unit, onClearFilters: () -> Unit) {
        val hero = model.hero
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("nova-library-hero")) {
            Text(hero.title, color = Color.White, style = MaterialTheme.typography.titleMedium)
            if (hero.subtitle.isNotBlank()) Text(hero.subtitle, color = Color(0xFFB8C0D0))
            // The end of the shown session, while it runs or once the host refused it.
            val endStatus = end.status?.takeIf { session != null && it.gameId == session.gameId }
            (hero.statusLine ?: (endStatus as? NovaLibraryEndStatus.Failed)?.line)?.let {
                Text(it, Modifier.testTag("nova-library-end-failed"), color = Color(0xFFFFB4A8))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                Button(NovaLibraryActivityLambda44(model, session, onResume, onOpenGame, onManage, onClearFilters, this@NovaLibraryActivity, 0)) {
                    Text(hero.primaryLabel)
                }
                val secondary = hero.secondaryLabel
                if (session != null && secondary != null && hero.secondaryAction == NovaLibraryHeroSecondaryAction.END_SESSION) {
                    Button({ onEnd(session) }, enabled = endStatus !is NovaLibraryEndStatus.Ending) { Text(secondary) }
                }
            }
        }
    }

    @Composable
    private fun NovaLibraryExportRow() {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (target in listOf(NovaLauncherTarget.ES_DE, NovaLauncherTarget.PEGASUS)) {
                Button({ launcherExport.pick(target, NovaLauncherFolderRole.ENTRIES) }) { Text(stringResource(R.string.nova_launcher_export_to, target.label)) }
            }
        }
        when (val export = launcherExportState) {
            is NovaLauncherExportUiState.Running -> {
                Text("${export.target.label} ${export.completed}/${export.total}", color = Color.White)
                LazyColumn {
                    item("launchers-cancel", "row") { NovaLauncherExportPanelLambda3(export, launcherExport.actions, 0)(this, currentComposer, 0) }
                }
            }
            is NovaLauncherExportUiState.Finished -> Text(stringResource(R.string.nova_launcher_export_done, export.report.added,
                export.report.updated, export.report.coversWritten, export.folderLabel), color = Color.White)
            is NovaLauncherExportUiState.Stopped -> Text(export.reason.name, color = Color.White)
            else -> Unit
        }
    }

    @Composable
    private fun NovaLibraryPosterGrid(model: NovaLibraryUiModel, onOpenGame: (PolarisGame) -> Unit) {
        if (model.filteredGames.isEmpty()) {
            Text(stringResource(if (model.emptyState == NovaLibraryEmptyState.FILTERED) R.string.nova_library_empty_filtered else R.string.nova_library_empty),
                color = Color.White)
            return
        }
        val mode = optionsState.layoutMode
        // The stage: the focused game large, the others on a rail.
        if (mode == NovaLibraryLayoutMode.STAGE) {
            NovaLibraryStage(model.filteredGames, lastFocusedGameId, apiClient, { lastFocusedGameId = it.id }, onOpenGame)
            return
        }
        // The first commit's poster grid sizes exact 2:3 posters to the space it gets.
        BoxWithConstraints(Modifier.fillMaxSize().testTag("nova-library-grid")) {
            val windowClass = when {
                maxWidth < 600.dp -> NovaLibraryWindowClass.COMPACT
                maxWidth < 840.dp -> NovaLibraryWindowClass.MEDIUM
                else -> NovaLibraryWindowClass.EXPANDED
            }
            with(NovaLibraryGridBox(mode, windowClass, model, searchQuery, false, this@NovaLibraryActivity, apiClient, onOpenGame, onOpenGame)) {
                Content()
            }
        }
    }

    /** The Polaris sync panel's controller, made on the panel's first opening. */
    var polarisSync: NovaPolarisSyncController? = null

    /** The library's particle sky while it is shown. */
    var librarySky: SpaceParticleView? = null

    fun updateLibraryOptions(change: (NovaLibraryOptionsState) -> NovaLibraryOptionsState) { optionsState = change(optionsState) }

    fun updateLibraryFilterState(filter: NovaLibraryFilterState) { filterState = filter }

    /** Refreshes the artwork of [games] on the host, then reloads the library. */
    fun startArtworkLibraryUpdate(games: List<PolarisGame>?) {
        val coordinator = artworkLibraryUpdateViewModel.coordinator
        synchronized(coordinator.runLock) {
            coordinator.activeJob?.cancel()
            coordinator.admissionCancelled = false
            coordinator._snapshot.value = NovaArtworkLibraryUpdateSnapshot(NovaArtworkLibraryUpdateUiState.Running(null, false))
            coordinator.activeJob = lifecycleScope.launch {
                var last = NovaArtworkLibraryUpdater.Progress(0, 0, 0, 0, 0, 0)
                // The update ends Complete, Cancelled with the progress it had, or Failed (the host offers no update, or it broke).
                val end = try {
                    val summary = withContext(Dispatchers.IO) {
                        NovaArtworkLibraryUpdater().run(games ?: allGames, { progress -> last = progress; coordinator._snapshot.update { snapshot ->
                            snapshot.copy(state = NovaArtworkLibraryUpdateUiState.Running(progress, (snapshot.state as? NovaArtworkLibraryUpdateUiState.Running)?.cancelling == true)) } },
                            apiClient::updateArtwork)
                    }
                    loadGames(forceRefresh = true, replaceLibrary = false)
                    NovaArtworkLibraryUpdateUiState.Complete(summary)
                } catch (e: CancellationException) {
                    coordinator._snapshot.value = NovaArtworkLibraryUpdateSnapshot(NovaArtworkLibraryUpdateUiState.Cancelled(last))
                    throw e
                } catch (e: com.calmerix.nova.api.PolarisArtworkLibraryUpdateUnavailableException) {
                    NovaArtworkLibraryUpdateUiState.Failed(NovaArtworkLibraryUpdateUiState.Failed.Reason.UNAVAILABLE)
                } catch (e: Exception) {
                    NovaArtworkLibraryUpdateUiState.Failed(NovaArtworkLibraryUpdateUiState.Failed.Reason.FAILED)
                }
                coordinator._snapshot.value = NovaArtworkLibraryUpdateSnapshot(end)
            }
        }
    }

    /** Cancels the running artwork update (the first commit's NovaQuickMenuOpenAction case 10). */
    fun cancelArtworkLibraryUpdate() {
        NovaQuickMenuOpenAction(this, 10)()
    }

    /** The handlers of the system page's rows, as the first commit's NovaLibraryActivityLambda2 case 3 makes them. */
    val systemActions by lazy { NovaLibraryActivityLambda2(this, 3)() as NovaLibrarySystemActions }

    /** Draws a library page of the panel; the panel draws shared pages (notices, forms) itself. */
    @Composable
    @JvmName("LibraryPanelPageContent")
    fun LibraryPanelPage(scope: NovaPageScopeImpl, page: NovaPage) {
        when (page) {
            is LibraryPage.System -> NovaLibrarySystemPage(scope, NovaLibrarySystemUi(streamPcName,
                stringResource(R.string.nova_system_menu_about_version, "Nova 1.5.1-beta.1 (5601)")), systemActions)
            is LibraryPage.Options -> NovaLibraryOptionsPage(scope, optionsUi(), optionsActions)
            is LibraryPage.Search -> NovaLibrarySearchPage(scope, searchQuery, model.resultCount, NovaLibraryActivityLambda19(this, 5))
            is LibraryPage.PolarisSync -> polarisSync?.let { sync ->
                NovaPolarisSyncPage(scope, sync, streamPcUuid.orEmpty(), streamPcName, windowManager.defaultDisplay)
            }
            is NovaHostConsolePage -> NovaHaptics.NovaHostConsole(scope, page, ::onConsoleLink, currentComposer, 0)
            is LibraryPage.SteamControllerSetup -> NovaSpacesCopy.NovaSteamControllerSetupPage(scope, steamControllerSetupUi(steamControllerUsbAccess),
                ShowThemePickerFunction(1, this, NovaLibraryActivity::class.java, "onSteamControllerSetupAction",
                    "onSteamControllerSetupAction(Lcom/calmerix/nova/ui/NovaSteamControllerSetupAction;)V", 0, 0, 22), currentComposer, 0)
        }
    }

    /** The optimized build's call form of [LibraryPanelPage]; NovaHostConsoleKtExternalSyntheticLambda4 (11) restarts it. */
    @Suppress("UNCHECKED_CAST")
    fun LibraryPanelPage(scope: NovaPageScopeImpl, page: NovaPage, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E4C5050)
        runComposable(c) { LibraryPanelPage(scope, page) }
        c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(this, scope, page, changed) as (Composer, Int) -> Unit)
    }

    /** The Steam controller's setup page, its USB access read first (NovaQuickMenuOpenAction case 17). */
    fun steamControllerSetupPage(): NovaPage = NovaQuickMenuOpenAction(this, 17)() as NovaPage

    /** The Polaris sync page; its controller is made once, and a sync engine starts unless one runs (NovaQuickMenuOpenAction case 18). */
    fun polarisSyncPage(): NovaPage = NovaQuickMenuOpenAction(this, 18)() as NovaPage

    /** The host's settings changed through Polaris sync: the library reads them and its games again. */
    fun onPolarisSyncFinished(settings: PolarisClientSettings?) {
        clientSettings = settings
        loadGames(false, false)
    }

    /** This host's web console at [path], over HTTPS pinned to the certificate from pairing. */
    internal fun hostConsolePage(path: String): NovaHostConsolePage {
        val details = computer
        val port = details?.httpsPort?.takeIf { it > 0 } ?: 47984
        return NovaHostConsolePage(streamPcName, "https://$streamHost:$port/console$path", details?.serverCert?.encoded ?: ByteArray(0),
            streamPcUuid.orEmpty(), ::onConsoleLink, false)
    }

    /** Starts a console link's game, or gives the notice to show. */
    private fun onConsoleLink(link: NovaHostConsoleLink): String? = when (link) {
        is NovaHostConsoleLink.Launch -> {
            of(this).panel.close()
            startActivity(link.intent(this))
            null
        }
        is NovaHostConsoleLink.Pair -> getString(R.string.nova_host_console_link_paired)
        NovaHostConsoleLink.Elsewhere -> getString(R.string.nova_host_console_link_elsewhere)
    }

    fun openHelpDiagnostics() { NovaQuickMenuOpenAction(this, 19)() }

    fun aboutNovaPage(): NovaPage = NovaQuickMenuOpenAction(this, 20)() as NovaPage

    fun openMatrixCommunity() { NovaQuickMenuOpenAction(this, 21)() }

    fun openSponsor() { NovaQuickMenuOpenAction(this, 22)() }

    /** Opens [url] in the browser, if one is installed. */
    fun launchUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: android.content.ActivityNotFoundException) {
            LimeLog.warning("No browser for $url")
        }
    }

    /** The handlers of the options page's rows, as the first commit's NovaLibraryActivityLambda2 case 2 makes them. */
    val optionsActions by lazy { NovaLibraryActivityLambda2(this, 2)() as NovaLibraryOptionsActions }

    /** The recap report's panel (NovaLibraryActivityLambda2 case 1), made when a recap is first saved. */
    val streamRecapReportLazy: Lazy<NovaStreamRecapReportPanel> = lazy { NovaLibraryActivityLambda2(this, 1)() as NovaStreamRecapReportPanel }

    /** What the options page shows now. */
    fun optionsUi() = NovaLibraryOptionsUi(optionsState.layoutMode, getString(when (optionsState.layoutMode) {
        NovaLibraryLayoutMode.GRID -> R.string.nova_library_layout_grid_caption
        NovaLibraryLayoutMode.COMPACT -> R.string.nova_library_layout_compact_caption
        NovaLibraryLayoutMode.STAGE -> R.string.nova_library_layout_stage_caption
    }), optionsState.showPosterTitles, searchQuery.isNotBlank() || filterState != NovaLibraryFilterState(), launcherExportState, artworkLibraryUpdateState, filterState.primary)

    fun selectLibraryLayoutMode(mode: Any?) = applyLayoutMode(mode as NovaLibraryLayoutMode)

    /** The sort page: the five orders, each with what it does; the current one is chosen (NovaQuickMenuOpenAction case 13). */
    fun librarySortPage(): NovaPage = NovaQuickMenuOpenAction(this, 13)() as NovaPage

    /** The running library poll's epoch; a poll whose epoch is no longer this one stops. */
    var libraryPollEpoch = 0

    /** Re-reads the library every 30 s (longer after failures) while the screen is shown ([startLibraryPolling]). */
    fun startLibraryPoll() {
        val epoch = ++libraryPollEpoch
        lifecycleScope.launch { startLibraryPolling(epoch, this) }
    }

    /** Reads the library without showing a load; its games replace the shown ones unless a newer read came first. False when the host could not be read. */
    suspend fun readLibraryQuietly(epoch: Int, failures: Int): Boolean =
        suspendCoroutineUninterceptedOrReturn { `_access$readLibraryQuietly`(this, epoch, failures, it) }

    // ---- The recap of this host's last stream (NovaStreamRecapStore), shown until it is dismissed ----
    var lastStreamRecap: NovaStreamRecap.Recap? by mutableStateOf(null)
    private var dismissedRecapGeneration = 0L

    fun refreshStreamRecap() {
        lastStreamRecap = NovaStreamRecapStore.process.forHost(streamHost)?.takeIf { it.generation != dismissedRecapGeneration }
    }

    /** Opens the recap page: when the stream ended, and its figures at a glance; it saves the recap as a report (NovaLibraryActivityLambda73). */
    fun viewStreamRecap(recap: NovaStreamRecap.Recap) = of(this).panel.push(NovaCommonPage.Notice("nova-stream-recap",
        getString(R.string.nova_recap_title), getString(R.string.nova_recap_ended_at, recap.endedAtUtc),
        com.calmerix.nova.ui.panel.NovaAction(getString(R.string.nova_recap_report_save)) { NovaLibraryActivityLambda73(this, recap, 4)() },
        getString(R.string.nova_recap_close), null, null, `NovaStreamRecapPages$$ExternalSyntheticLambda0`(recap), null, null, 0x6E0))

    fun dismissStreamRecap(recap: NovaStreamRecap.Recap) {
        dismissedRecapGeneration = recap.generation
        lastStreamRecap = null
    }

    /** The last stream's recap card (while [shown]), kept current while the store publishes. */
    @Composable
    private fun NovaLibraryRecapCard(shown: Boolean) {
        DisposableEffect(streamHost) {
            val store = NovaStreamRecapStore.process
            val listener = NovaLibraryActivityLambda2(this@NovaLibraryActivity, 14)
            refreshStreamRecap()
            synchronized(store) { store.listeners.add(listener) }
            onDispose { synchronized(store) { store.listeners.remove(listener) } }
        }
        // The landscape strip shows the recap itself (NovaLibraryActivityLambda43); the store is followed either way.
        val recap = lastStreamRecap?.takeIf { shown } ?: return
        NovaSpacesCopy.NovaStreamRecapCard(recap, NovaLibraryActivityLambda73(this, recap, 0), NovaLibraryActivityLambda73(this, recap, 1), null, 0,
            NovaSpacesCopy.novaStreamRecapWords(recap, currentComposer, 0), currentComposer, 0, 8)
    }

    // ---- What the first commit's NovaLibraryActivityLambda2 (the activity's no-argument callbacks) calls ----
    fun getAllGames(): List<PolarisGame> = allGames

    /** Shows [page] on top of the library's panel (the recap report's saved page). */
    fun showLibraryEndPage(page: NovaCommonPage) = of(this).panel.push(page)

    /** Runs the recap report's work: IO jobs in the activity's scope, results on the main thread while it lives. */
    val libraryRuntime: NovaCommandCenterRuntime = object : NovaCommandCenterRuntime {
        override suspend fun onMain(block: () -> Unit) = withContext(Dispatchers.Main) { if (!isDestroyed) block() }
        override fun postDelayed(delayMs: Long, block: () -> Unit) { window.decorView.postDelayed({ block() }, delayMs) }
        override fun launchIo(name: String, block: suspend () -> Unit) { lifecycleScope.launch(Dispatchers.IO) { block() } }
    }

    /** The options page's filter tabs: all, recent, sources or more. */
    fun handlePrimaryFilter(filter: NovaLibraryPrimaryFilter) {
        filterState = if (filter == NovaLibraryPrimaryFilter.ALL) NovaLibraryFilterState() else filterState.copy(primary = filter)
    }

    /** The sources page: all sources, or the games of one (NovaQuickMenuOpenAction case 11). */
    fun librarySourcesPage(): NovaPage = NovaQuickMenuOpenAction(this, 11)() as NovaPage

    /** The more page: a category or genre of the library, or neither (NovaQuickMenuOpenAction case 12). */
    fun libraryMorePage(): NovaPage = NovaQuickMenuOpenAction(this, 12)() as NovaPage

    /** Taps on the version line, counted by NovaLibraryActivityLambda2 case 10. */
    class VersionLineTaps {
        @JvmField var count = 0
        @JvmField var lastAt = 0L
    }

    @JvmField val versionLineTaps = VersionLineTaps()

    /** A secret code from the code form: its reward is kept, and the library shows it (ShowThemePickerFunction case 25). */
    fun redeemSecretCode(code: NovaEasterEggs.Code) {
        ShowThemePickerFunction(1, this, NovaLibraryActivity::class.java, "redeemSecretCode",
            "redeemSecretCode(Lcom/calmerix/nova/ui/NovaEasterEggs\$Code;)V", 0, 0, 25).invoke(code)
    }

    /** Bumped when the chosen Space should take the focus again. */
    var spaceFocusEpoch = 0

    /** The host's GameStream HTTP port, as the computer manager last reached it. */
    val streamHttpPort: Int get() = computer?.let { (it.activeAddress ?: it.manualAddress)?.port } ?: 47989
    val streamHttpsPort: Int get() = computer?.httpsPort?.takeIf { it > 0 } ?: 47984
    /** The host's server commands, handed on to the stream's command center. */
    val streamServerCommands: ArrayList<String> get() = ArrayList(computer?.serverCommands.orEmpty())


    /** The host keeps no MangoHUD state that a launch from here must write first: nothing to sync, so true. */
    fun syncMangoHudLaunchState(game: PolarisGame): Boolean = true

    /** Tells the host the settings [prefs] stream with and how the launch shows; the body sent, or null when it did not take it. */
    fun syncClientSettingsNow(useVirtualDisplay: Boolean, mirrorDesktop: Boolean, launchMode: String, prefs: PreferenceConfiguration): JSONObject? {
        val body = JSONObject().put("manual_profile_override", false).put("applied_stream_settings", JSONObject()
            .put("width", prefs.width).put("height", prefs.height).put("fps", prefs.fps).put("bitrate_kbps", prefs.bitrate)
            .put("hdr", prefs.enableHdr).put("virtual_display", useVirtualDisplay).put("mirror_desktop", mirrorDesktop).put("launch_mode", launchMode))
        return body.takeIf { apiClient.sendClientSettingsSnapshot(it) }
    }

    /** The generation the active session's follow-up refreshes belong to; a newer one supersedes them. */
    @JvmField val activeSessionRefreshGate = NovaActiveSessionRefreshGate().apply { lock = Any() }

    /** Starts a new refresh generation and returns it. */
    fun beginActiveSessionRefresh(): Long = synchronized(activeSessionRefreshGate.lock) { ++activeSessionRefreshGate.generation }

    /** The host's running session as the library shows it (blocking). */
    fun loadActiveSession(): NovaLibraryActiveSessionUiState? = activeSessionUiStateCurrent()

    // ---- What the first commit's NovaQuickMenuOpenAction (the library's cases) reads ----
    fun currentLibraryModel(): NovaLibraryUiModel = model

    /** A source's name as the library's games label it, else the source id itself. */
    fun sourceLabelFor(source: String): String =
        allGames.firstOrNull { it.source.equals(source, ignoreCase = true) && it.sourceLabel.isNotBlank() }?.sourceLabel ?: source

    /** Shows the games of [source], or every game when null. */
    fun applySourceFilter(source: String?) {
        filterState = if (source == null) NovaLibraryFilterState() else NovaLibraryFilterState(NovaLibraryPrimaryFilter.SOURCES, source = source)
    }

    /** A category's label as the host gives it, null when no game labels it. */
    fun categoryLabelFor(category: String): String? = allGames.firstOrNull { it.category == category }?.categoryLabel?.ifBlank { null }

    fun genreLabel(genre: String): String? = Companion.genreLabel(genre)

    /** A more-filter's row title; a label shared by a category and a genre ([clashes]) says which one it is. */
    fun moreFilterTitle(filter: NovaLibraryMoreFilter, clashes: Boolean): String = when (filter) {
        is NovaLibraryMoreFilter.Category -> (categoryLabelFor(filter.id) ?: filter.id)
            .let { if (clashes) getString(R.string.nova_library_filter_category_clash, it) else it }
        is NovaLibraryMoreFilter.Genre -> (genreLabel(filter.name) ?: filter.name)
            .let { if (clashes) getString(R.string.nova_library_filter_genre_clash, it) else it }
        NovaLibraryMoreFilter.Clear -> getString(R.string.nova_library_filter_clear_more)
    }

    /** The more page's choice (NovaLibraryActivityLambda19 case 6). */
    fun applyMoreFilter(filter: NovaLibraryMoreFilter) {
        NovaLibraryActivityLambda19(this, 6)(filter)
    }

    /** The Steam controller's USB access, as the setup page shows it. */
    var steamControllerUsbAccess: UsbDriverService.SteamControllerUsbAccessStatus? by mutableStateOf(null)
    val nativeControllerInput by lazy { NativeControllerLibraryInput(this) }

    fun readSteamControllerUsbAccess() {
        steamControllerUsbAccess = nativeControllerInput.steamControllerUsbAccessStatus()
    }

    /** The about notice closed: the panel forgets where focus was to return. */
    fun clearTransientPanelState() {
        of(this).panel.closedReturnFocus = com.calmerix.nova.ui.panel.NovaFocusReturn.None.INSTANCE
    }

    /** The host profile options of Polaris sync, drawn on the play setup's host profile page. */
    @Composable
    fun openPlaySetupHostProfile() = rememberHostProfileBands(this).forEach { band ->
        band.options.forEach { option -> NovaPlaySetupOptionRow(option, { option.onSelect?.invoke() }) }
    }

    // ---- What the first commit's ShowThemePickerFunction (case 24, the Space choice) reads ----
    /** The epoch of the Spaces reads; bumped so that an older read's result is dropped. */
    var spacesEpoch: Int
        get() = spaceOpenEpoch
        set(value) { spaceOpenEpoch = value }

    /** The running Spaces poll. */
    var spacesPoll: Job?
        get() = spacesPollJob
        set(value) { spacesPollJob = value }

    /** The artwork update's state, mirrored from its coordinator (NovaLibraryActivityArtworkCollector). */
    var artworkLibraryUpdateState: NovaArtworkLibraryUpdateUiState by mutableStateOf(NovaArtworkLibraryUpdateUiState.Idle)

    /** Re-reads the active session a few times after a stream's return or an end (a newer refresh generation stops them). */
    fun scheduleActiveSessionFollowUpRefreshes(generation: Long, clearOnly: Boolean) {
        lifecycleScope.launch { followUpRefreshes(generation, clearOnly) }
    }

    /** Placeholders in the shape of [layoutMode]'s posters while the library is first read (GameLambda58 case 27's 12 cells); its restart scope is [NovaLibraryActivityLambda78] (0). */
    @Suppress("UNCHECKED_CAST")
    fun NovaLibraryLoadingGrid(count: Int, layoutMode: NovaLibraryLayoutMode, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E4C4C47)
        runComposable(c) {
            LazyVerticalGrid(GridCells.Adaptive(96.dp), Modifier.fillMaxWidth().testTag("nova-library-loading"),
                horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp),
                content = com.calmerix.nova.GameLambda58(this@NovaLibraryActivity, 27, layoutMode) as LazyGridScope.() -> Unit)
        }
        c.endRestartGroup()?.updateScope(NovaLibraryActivityLambda78(this, count, layoutMode, changed) as (Composer, Int) -> Unit)
    }

    /**
     * The stage toolbar's continue card in [row]: the hero's game as [fit] allows with its primary action ([primary],
     * NovaLibraryStripContinue), and the hero's secondary action ([secondary], ending the session) beside it.
     */
    fun NovaLibraryShowcaseContinue(row: androidx.compose.foundation.layout.RowScope, hero: NovaLibraryHeroState, client: PolarisApiClient?,
        fit: NovaTopBarFit, primary: Function0<*>, secondary: Function0<*>?, composer: Composer, changed: Int) = runComposable(composer) {
        NovaSpaceUiState.NovaLibraryStripContinue(row, hero, client ?: apiClient, fit, { primary() }, null)
        val label = hero.secondaryLabel
        if (secondary != null && label != null) TextButton({ secondary() }, Modifier.testTag("nova-library-strip-secondary"),
            enabled = hero.endStatus !is NovaLibraryEndStatus.Ending) { Text(label, maxLines = 1) }
    }

    /**
     * The portrait library's header: the first commit's toolbar panel (NovaLibraryPortraitToolbarContent) with [title], the
     * result count of [model] and [layoutLabel], options ([onOptions]) and system ([onSystem]); under the title the
     * host's meta row ([NovaLibraryCompactMetaRow], content lambda NovaLibraryActivityExternalSyntheticLambda63).
     * NovaLibraryActivityExternalSyntheticLambda65 runs it again.
     */
    @Suppress("UNCHECKED_CAST")
    fun NovaLibraryTopHeader(title: String, host: String, model: NovaLibraryUiModel, filterState: NovaLibraryFilterState, layoutLabel: String,
        settings: PolarisClientSettings?, session: NovaLibraryActiveSessionUiState?, onOptions: Function0<*>, onSystem: Function0<*>,
        composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E4C5448)
        runComposable(c) {
            val meta = androidx.compose.runtime.internal.rememberComposableLambda(0x4E4C5442, true,
                NovaLibraryActivityExternalSyntheticLambda63(this, settings, session, host, filterState != NovaLibraryFilterState()))
            NovaSpaceUiState.NovaLibraryPortraitToolbarContent(title, model.resultCount, layoutLabel, false, meta, { onOptions() }, { onSystem() },
                null, currentComposer, 0)
        }
        c.endRestartGroup()?.updateScope(NovaLibraryActivityExternalSyntheticLambda65(this, title, host, model, filterState, layoutLabel, settings,
            session, onOptions, onSystem, changed) as (Composer, Int) -> Unit)
    }

    /**
     * The host's meta row under the library's title: its address [host], the encoder its stream settings use, and the
     * game of the active [session]; [filtered] marks that filters narrow the games. NovaLibraryActivityExternalSyntheticLambda63
     * runs it again.
     */
    @Suppress("UNCHECKED_CAST")
    fun NovaLibraryCompactMetaRow(settings: PolarisClientSettings?, session: NovaLibraryActiveSessionUiState?, host: String, filtered: Boolean,
        composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E4C4D52)
        runComposable(c) {
            val encoder = settings?.let { s -> s.encoderOptions.firstOrNull { it.id == s.encoder }?.label ?: s.encoder }?.ifBlank { null }
            val line = listOfNotNull(host, encoder, session?.gameName, if (filtered) stringResource(R.string.nova_library_filtered) else null)
            Text(line.joinToString(" \u00b7 "), Modifier.testTag("nova-library-meta"), color = Color(0xFFB8C0D0), fontSize = 11.sp, maxLines = 1)
        }
        c.endRestartGroup()?.updateScope(NovaLibraryActivityExternalSyntheticLambda63(this, settings, session, host, filtered, 0) as (Composer, Int) -> Unit)
    }

    /**
     * The optimized build's switch tables over the hero's enums (its NovaLibraryActivity.WhenMappings, reached through
     * the companion's [WhenMappings]): 6 maps a secondary action to its branch (1: end the session).
     */
    object HeroWhenMappings {
        @JvmField val `$EnumSwitchMapping$6` = IntArray(NovaLibraryHeroSecondaryAction.entries.size)
            .also { it[NovaLibraryHeroSecondaryAction.END_SESSION.ordinal] = 1 }
    }

    /**
     * The library's home hero: the hero card of [hero] ([NovaSpaceUiState.NovaLibraryHeroCard]) with its open, focus and
     * action callbacks and [onGame] for its game. NovaLibraryActivityExternalSyntheticLambda62 (classId 0) runs it again.
     */
    @Suppress("UNCHECKED_CAST")
    fun NovaLibraryHomeHero(hero: NovaLibraryHeroState, client: PolarisApiClient, onOpen: Function0<*>, onFocus: Function0<*>, onAction: Function0<*>,
        onGame: Function1<*, *>, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E4C4848)
        runComposable(c) {
            NovaSpaceUiState.NovaLibraryHeroCard(hero, client, { onOpen() }, { onFocus() }, { onAction() }, { (onGame as (Any?) -> Any?)(it) })
        }
        c.endRestartGroup()?.updateScope(NovaLibraryActivityExternalSyntheticLambda62(this, hero, client, onOpen, onFocus, onAction, onGame, changed)
            as (Composer, Int) -> Unit)
    }

    /**
     * The library's recovery card: its primary action as the main button, the other actions beside it; a press hands
     * the action to [onAction] (NovaHostSheetLambda7 28 and its last case). NovaHostConsoleKtExternalSyntheticLambda4 (12) restarts it.
     */
    @Suppress("UNCHECKED_CAST")
    fun NovaLibraryRecoveryState(state: NovaLibraryRecoveryUiState, onAction: Function1<*, *>, composer: Composer, changed: Int) {
        val c = composer.startRestartGroup(0x4E4C5253)
        runComposable(c) {
            val current = androidx.compose.runtime.rememberUpdatedState(onAction as (Any?) -> Unit)
            val labels = mapOf(NovaLibraryRecoveryAction.RETRY to R.string.nova_library_recovery_retry,
                NovaLibraryRecoveryAction.MANAGE_LIBRARY to R.string.nova_library_recovery_manage_library,
                NovaLibraryRecoveryAction.CLEAR_FILTERS to R.string.nova_library_recovery_clear_filters,
                NovaLibraryRecoveryAction.OPEN_SPACES to R.string.nova_library_recovery_open_spaces)
            Row(Modifier.testTag("nova-library-recovery"), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(NovaHostSheetLambda7(state, 28, current) as () -> Unit) { Text(stringResource(labels.getValue(state.primaryAction))) }
                NovaLibraryRecoveryAction.entries.filter { it != state.primaryAction }.forEach { action ->
                    TextButton(NovaHostSheetLambda7(action, 29, current) as () -> Unit) { Text(stringResource(labels.getValue(action))) }
                }
            }
        }
        c.endRestartGroup()?.updateScope(NovaHostConsoleKtExternalSyntheticLambda4(this, state, onAction, changed, 12) as (Composer, Int) -> Unit)
    }
}

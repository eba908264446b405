package com.calmerix.nova.ui

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.lifecycle.lifecycleScope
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    var searchQuery: String by mutableStateOf("")
    var filterState: NovaLibraryFilterState by mutableStateOf(NovaLibraryFilterState())
    var optionsState: NovaLibraryOptionsState by mutableStateOf(NovaLibraryOptionsState())
    var activeSession: NovaLibraryActiveSessionUiState? by mutableStateOf(null)
    var initialLoading: Boolean by mutableStateOf(true)
    var refreshing: Boolean by mutableStateOf(false)
    var loadErrorMessage: String? by mutableStateOf(null)
    var launchErrorMessage: String? by mutableStateOf(null)
    var clientSettings: PolarisClientSettings? by mutableStateOf(null)
    var lastFocusedGameId: String? by mutableStateOf(null)
    @JvmField val end = NovaLibraryEnd(0)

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
        managerBound = bindService(Intent(this, ComputerManagerService::class.java), serviceConnection, BIND_AUTO_CREATE)
        setContent { MaterialTheme { NovaLibraryScreen() } }
    }

    override fun onDestroy() {
        super.onDestroy()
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
        loadGames(false, true)
    }

    suspend fun loadLibraryResult(): LibraryLoadResult = loadGamesResultCoroutine(this)

    suspend fun queryActiveSession(): NovaLibraryActiveSessionUiState? =
        withContext(Dispatchers.IO) { NovaLibraryActiveSessionUiState.from(apiClient.getSessionStatus()) }

    /** Reads every page of the library again; [replaceLibrary] drops what is shown until it is read. */
    fun loadGames(forceRefresh: Boolean, replaceLibrary: Boolean) {
        loadJob?.cancel()
        if (replaceLibrary) initialLoading = true else refreshing = true
        loadJob = lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { loadLibraryResult() }
                allGames = result.games
                clientSettings = result.clientSettings
                loadErrorMessage = null
                activeSession = queryActiveSession()
            } catch (e: Exception) {
                val message = e.localizedMessage ?: e.javaClass.simpleName
                loadErrorMessage = message
                LimeLog.severe("Nova: Failed to load games: ${e.message}")
                if (allGames.isNotEmpty() || activeSession != null) showRefreshFailed(message)
            } finally {
                initialLoading = false
                refreshing = false
            }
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

    /** Opens the game-detail screen of [game] on this host; its result comes back to this library. */
    fun showDetail(game: PolarisGame) {
        val details = computer ?: return
        lastFocusedGameId = game.id
        startActivity(
            Intent(this, NovaGameDetailActivity::class.java)
                .putExtra("nova.detail.game", PolarisGameJson.encode(game))
                .putExtra("nova.detail.host", streamHost)
                .putExtra("nova.detail.httpPort", (details.activeAddress ?: details.manualAddress)?.port ?: 47989)
                .putExtra("nova.detail.httpsPort", details.httpsPort)
                .putExtra("nova.detail.uniqueId", uniqueId)
                .putExtra("nova.detail.serverCert", details.serverCert?.encoded)
                .putExtra("nova.detail.serverUuid", streamPcUuid)
                .putExtra("nova.detail.serverName", streamPcName),
        )
    }

    @Composable
    fun NovaLibraryScreen() {
        Column(Modifier.fillMaxSize().background(Color(0xFF10131A)).padding(12.dp)) {
            Text(streamPcName, color = Color.White, style = MaterialTheme.typography.titleLarge)
            val error = loadErrorMessage
            when {
                isInitialLoading -> Text(stringResource(R.string.nova_library_loading), color = Color.White)
                error != null && allGames.isEmpty() -> Text(stringResource(R.string.nova_library_load_failed, error), color = Color.White)
                else -> NovaLibraryContent(model)
            }
        }
    }

    @Composable
    private fun NovaLibraryContent(model: NovaLibraryUiModel) {
        OutlinedTextField(searchQuery, { searchQuery = it }, Modifier.fillMaxWidth().testTag("nova-library-search"),
            label = { Text(stringResource(R.string.nova_library_panel_search)) }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (mode in NovaLibrarySortMode.entries) {
                FilterChip(optionsState.sortMode == mode, { applySortMode(mode) }, { Text(sortModeLabel(mode)) })
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (mode in NovaLibraryLayoutMode.values()) {
                FilterChip(optionsState.layoutMode == mode, { applyLayoutMode(mode) }, { Text(mode.name.lowercase()) })
            }
        }
        val hero = model.hero
        Column(Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("nova-library-hero")) {
            Text(hero.title, color = Color.White, style = MaterialTheme.typography.titleMedium)
            if (hero.subtitle.isNotBlank()) Text(hero.subtitle, color = Color(0xFFB8C0D0))
            val heroGame = hero.game
            if (heroGame != null && hero.primaryAction == NovaLibraryHeroPrimaryAction.OPEN_DETAIL) {
                Button({ showDetail(heroGame) }) { Text(hero.primaryLabel) }
            } else if (hero.primaryAction == NovaLibraryHeroPrimaryAction.CLEAR_FILTERS) {
                Button({ searchQuery = ""; filterState = NovaLibraryFilterState() }) { Text(hero.primaryLabel) }
            }
        }
        if (model.filteredGames.isEmpty()) {
            Text(stringResource(if (model.emptyState == NovaLibraryEmptyState.FILTERED) R.string.nova_library_empty_filtered else R.string.nova_library_empty),
                color = Color.White)
            return
        }
        val stage = optionsState.layoutMode == NovaLibraryLayoutMode.STAGE
        LazyVerticalGrid(
            columns = if (stage) GridCells.Fixed(1) else GridCells.Fixed(NovaSkyQuiet.baseGridColumns(optionsState.layoutMode, NovaLibraryWindowClass.COMPACT)),
            modifier = Modifier.fillMaxSize().testTag("nova-library-grid"),
            contentPadding = PaddingValues(top = 10.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            items(model.filteredGames, key = { it.id }, contentType = { "poster" }) { game -> NovaLibraryPoster(game) }
        }
    }

    @Composable
    private fun NovaLibraryPoster(game: PolarisGame) {
        Box(
            Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color(0xFF2A3142), RoundedCornerShape(8.dp))
                .clickable { showDetail(game) }.padding(6.dp),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Text(game.title, color = Color.White, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium)
        }
    }
}

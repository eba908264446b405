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

    private var loadJob: Job? = null
    private var managerBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val details = (service as ComputerManagerService.ComputerManagerBinder).getComputer(streamPcUuid)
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

    @Composable
    fun NovaLibraryScreen() {
        Column(Modifier.fillMaxSize().background(Color(0xFF10131A)).padding(12.dp)) {
            Text(streamPcName, color = Color.White, style = MaterialTheme.typography.titleLarge)
            val error = loadErrorMessage
            when {
                isInitialLoading -> Text(stringResource(R.string.nova_library_loading), color = Color.White)
                error != null && allGames.isEmpty() -> Text(stringResource(R.string.nova_library_load_failed, error), color = Color.White)
                else -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(96.dp),
                    modifier = Modifier.fillMaxSize().testTag("nova-library-grid"),
                    contentPadding = PaddingValues(top = 10.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    items(allGames, key = { it.id }, contentType = { "poster" }) { game -> NovaLibraryPoster(game) }
                }
            }
        }
    }

    @Composable
    private fun NovaLibraryPoster(game: PolarisGame) {
        Box(
            Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color(0xFF2A3142), RoundedCornerShape(8.dp)).padding(6.dp),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Text(game.title, color = Color.White, textAlign = TextAlign.Center, style = MaterialTheme.typography.labelMedium)
        }
    }
}

package com.calmerix.nova.ui

import android.content.Intent
import android.os.Build
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.calmerix.nova.ui.refreshHostConnection as refreshHostConnectionNow
import androidx.lifecycle.ViewModelProvider
import com.calmerix.nova.api.PolarisCapabilities
import com.calmerix.nova.network.NetworkLaunchProfileChoice
import com.calmerix.nova.network.NetworkLaunchProfileGate
import com.calmerix.nova.network.NetworkProfileRuleStore
import com.calmerix.nova.preferences.NovaSettingsViewModel
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.preferences.NovaSettingOption
import com.calmerix.nova.preferences.NovaSettingType
import com.calmerix.nova.preferences.stringValue
import com.calmerix.nova.Game
import com.calmerix.nova.NovaBitrateActionContinuation
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.LimeLog
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.ShortcutTrampoline
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisArtworkChoice
import com.calmerix.nova.api.PolarisArtworkMatchCandidate
import com.calmerix.nova.api.PolarisApiRejectedException
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.network.HostConnectionEvidence
import com.calmerix.nova.network.HostConnectionObservation
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.utils.ShortcutHelper
import com.calmerix.nova.utils.GameShortcutPinState
import com.calmerix.nova.ui.panel.NovaPanelFrame
import com.calmerix.nova.ui.panel.of
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * A game's detail screen, opened from the library with the game (`nova.detail.game`, PolarisGameJson)
 * and its host (`nova.detail.host`, `nova.detail.httpPort`, `nova.detail.httpsPort`, `nova.detail.serverCert`,
 * `nova.detail.serverUuid`, `nova.detail.serverName`, `nova.detail.uniqueId`, `nova.detail.serverCommands`). It runs the launch
 * preflight against the host and starts the stream with the game.
 */
class NovaGameDetailActivity : NovaActivity() {
    lateinit var apiClient: PolarisApiClient
    var serverUuid: String? = null
    var serverName: String = ""
    /** The game when its entry opens a Space (it has a space context); null for a plain game. */
    val spaceGame: PolarisGame? get() = currentGame.value.takeIf { it.space != null }
    var updatedGame: PolarisGame? = null
    lateinit var currentGame: MutableState<PolarisGame>
    lateinit var uiState: MutableState<NovaGameDetailUiState>
    val optimizationState = mutableStateOf(NovaGameDetailOptimizationState())
    val pendingLaunch = mutableStateOf(false)
    val activeSession = mutableStateOf<Boolean?>(null)
    val preflightRequestFence = NovaLaunchPreflightRequestFence()
    var shortcutPinState by mutableStateOf(GameShortcutPinState.AVAILABLE)
    var shortcutPinRequestPending by mutableStateOf(false)
    /** What became of the last pin request (a string resource), shown for a few seconds. */
    var shortcutPinResult by mutableStateOf<Int?>(null)
    val artworkStudio = mutableStateOf(NovaArtworkStudioState())
    /** The provider's titles matching the studio's last search. */
    val artworkMatches = mutableStateOf<List<PolarisArtworkMatchCandidate>>(emptyList())
    /** The host's spaces and where the game can play (desktop first, then spaces), once loaded. */
    val environmentSnapshot = mutableStateOf<PolarisSpaces?>(null)
    val playDestinations = mutableStateOf<List<NovaPlayDestination>?>(null)
    val environmentError = mutableStateOf<String?>(null)
    val environmentChanging = mutableStateOf(false)
    val destinationsJob = Ref.ObjectRef<Any?>()
    /** The library-wide artwork update: its progress while it runs and its summary once done. */
    val artworkUpdateProgress = mutableStateOf<NovaArtworkLibraryUpdater.Progress?>(null)
    val artworkUpdateSummary = mutableStateOf<NovaArtworkLibraryUpdater.Summary?>(null)
    val destinationsFailed = Ref.BooleanRef()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val game = intent.getStringExtra("nova.detail.game")?.let(PolarisGameJson::decode)
        if (game == null) {
            LimeLog.warning("Nova: Game detail opened without a game")
            finish()
            return
        }
        currentGame = mutableStateOf(game)
        getSharedPreferences("nova_artwork", 0).let { logo ->
            artworkStudio.value = NovaArtworkStudioState(logoScale = logo.getFloat("logo_${game.id}_scale", 1f),
                logoX = logo.getFloat("logo_${game.id}_x", 0.5f), logoY = logo.getFloat("logo_${game.id}_y", 0.5f))
        }
        uiState = mutableStateOf(NovaGameDetailUiState(game, playMode = game.preferredLaunchMode))
        serverUuid = intent.getStringExtra("nova.detail.serverUuid")
        serverName = intent.getStringExtra("nova.detail.serverName").orEmpty()
        apiClient = PolarisApiClient(this, intent.getStringExtra("nova.detail.host").orEmpty(),
            intent.getIntExtra("nova.detail.httpsPort", 47984), intent.getByteArrayExtra("nova.detail.serverCert"))
        val composeView = ComposeView(this)
        val screen = detailScreen(composeView)
        setContentView(composeView)
        composeView.setContent {
            screen()
            NovaComposeTheme { NovaPanelFrame(of(this).panel) { page -> NovaPlaySetupBody(this, this@NovaGameDetailActivity, page, playSetupScopeState) } }
        }
        refreshShortcutPinState()
        refreshHostStatus()
        PlayDestinationsLoader(this, destinationsJob, currentGame, destinationsFailed, apiClient, environmentSnapshot,
            playDestinations, environmentError).invoke()
        launchBasePreferences = PreferenceConfiguration.readPreferences(this, null)
        retryPreflight()
        ProfilesManager.getInstance().addListener(profileListener)
        refreshHostConnection()
        if (intent.getBooleanExtra("nova.detail.playSetup", false)) openPlaySetup(playSetupButtonFocus)
    }

    /** Whether the host is running this game now: owned by this client (resume) or by another (watch). */
    fun refreshHostStatus() {
        lifecycleScope.launch {
            val status = withContext(Dispatchers.IO) { runCatching { apiClient.getSessionStatus() }.getOrNull() }
            val game = currentGame.value
            activeSession.value = status?.takeIf { it.gameId > 0 && it.gameId == game.appId }
                ?.let { it.ownedByClient }
        }
    }

    fun retryPreflight() = runPreflight(++preflightRequestFence.generation, "auto")

    /** Play, Resume or Watch: a fresh preflight, then the stream once it succeeds. */
    fun launchGame() {
        pendingLaunch.value = true
        retryPreflight()
    }

    /**
     * Runs one preflight generation through the first commit's [loadOptimization] with the game's Play Setup
     * choices; a run superseded by a later one ends without touching the screen.
     */
    private fun runPreflight(requestGeneration: Long, preference: String) {
        optimizationState.value = optimizationState.value.copy(preflightInFlight = true)
        preflightLaunchChoice = displayedLaunchChoice
        val game = currentGame.value
        val prefs = getSharedPreferences("nova_prefs", MODE_PRIVATE)
        fun override(row: NovaPlaySetupRow) = novaPlaySetupOverrideKey(row, game, serverUuid)?.let { prefs.getString(it, null) }
        chosenResolutionState.value = override(NovaPlaySetupRow.RESOLUTION).orEmpty()
        chosenFpsState.value = override(NovaPlaySetupRow.FRAME_RATE)?.toIntOrNull() ?: 0
        @Suppress("UNCHECKED_CAST")
        lifecycleScope.launch {
            loadOptimization(preflightRequestFence, requestGeneration, uiState.value.playUsesVirtualDisplay, preference, preflightedEffectiveSettings,
                currentGame as MutableState<Any?>, profilePreferenceState, uiState, apiClient, chosenCodecState, chosenBackendState, Build.MODEL,
                chosenResolutionState, chosenFpsState, serverUuid.orEmpty(), capabilitiesState, optimizationState, pendingLaunch, consentJob,
                Ref.LongRef().apply { element = requestGeneration }, Ref.ObjectRef(), Ref.ObjectRef<(() -> Unit)?>().apply { element = ::retryPreflight },
                devicePyroWaveState, devicePyroWaveReasonState, environmentChanging, environmentError, environmentSnapshot, mangoHudEnabledState)
        }
    }

    fun startStream(game: PolarisGame, optimization: JSONObject, mirrorDesktop: Boolean = false, forcePrivateAfterSteamClose: Boolean = false) {
        // Opened by the library for its result, a new launch goes back to it: the library starts the stream (launchGameCoroutine).
        if (callingActivity != null && activeSession.value == null) {
            setResult(RESULT_OK, Intent().putExtra("nova.detail.result.launchGame", PolarisGameJson.encode(game))
                .putExtra("nova.detail.result.launch", JSONObject().put("virtualDisplay", uiState.value.playUsesVirtualDisplay)
                    .put("mirrorDesktop", mirrorDesktop).put("forcePrivateAfterSteamClose", forcePrivateAfterSteamClose)
                    .put("profilePreference", profilePreferenceState.value ?: "auto").put("streamDisplayMode", uiState.value.playMode)
                    .put("encoderBackend", chosenBackendState.value).put("preflightOptimization", optimization)
                    .putOpt("launchProfileUuid", displayedLaunchChoice?.profileUuid).toString()))
            finish()
            return
        }
        val prefs = launchPlanPreferences()
        val size = PolarisProfileSync.resolveAutoSafeResolution(prefs.width, prefs.height, optimization)
        startActivity(Intent(this, Game::class.java)
            .putExtra("Host", intent.getStringExtra("nova.detail.host"))
            .putExtra("Port", intent.getIntExtra("nova.detail.httpPort", 47989))
            .putExtra("HttpsPort", intent.getIntExtra("nova.detail.httpsPort", 47984))
            .putExtra("UniqueId", intent.getStringExtra("nova.detail.uniqueId"))
            .putExtra("ServerCert", intent.getByteArrayExtra("nova.detail.serverCert"))
            .putExtra("UUID", serverUuid).putExtra("PcName", serverName).putExtra("ServerCommands", intent.getStringArrayListExtra("nova.detail.serverCommands"))
            .putExtra("AppId", game.appId).putExtra("AppName", game.title).putExtra("AppUUID", game.id)
            .putExtra("ResumeExisting", activeSession.value == true).putExtra("WatchOnly", activeSession.value == false)
            .putExtra("LaunchOptimization", optimization.toString()).putExtra("MirrorDesktop", mirrorDesktop)
            .putExtra("Width", size.width).putExtra("Height", size.height).putExtra("Fps", PolarisProfileSync.resolveAutoSafeTargetFps(prefs.fps, optimization))
            .putExtra("ForcePrivateAfterSteamClose", forcePrivateAfterSteamClose).putExtra("PyroWaveSdrForLaunch", sdrCaptureLaunch))
    }

    /** Whether this screen still talks to host [hostUuid] through [client], so a reply for it may reach the screen. */
    fun detailHostIsCurrent(hostUuid: String, client: PolarisApiClient): Boolean = serverUuid.orEmpty() == hostUuid && apiClient === client

    private fun shortcutId(game: PolarisGame) = "nova-game-$serverUuid-${game.id}"

    private fun refreshShortcutPinState() {
        val pinned = getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.any { it.id == shortcutId(currentGame.value) }
        shortcutPinState = if (pinned) GameShortcutPinState.PINNED else GameShortcutPinState.AVAILABLE
    }

    /** Asks the launcher to pin [game] to the home screen, with its poster as the icon; the shortcut starts it on this host. */
    fun requestShortcutPin(game: PolarisGame, client: PolarisApiClient) {
        val manager = getSystemService(ShortcutManager::class.java)!!
        shortcutPinRequestPending = true
        lifecycleScope.launch {
            val poster = withContext(Dispatchers.IO) { runCatching { client.resolveArtworkBitmap(client.buildArtworkLoadSpec(game, "poster")) }.getOrNull() }
            val info = ShortcutInfo.Builder(this@NovaGameDetailActivity, shortcutId(game)).setShortLabel(game.title)
                .setIcon(poster?.let(Icon::createWithBitmap) ?: Icon.createWithResource(this@NovaGameDetailActivity, R.drawable.ic_nova_pin))
                .setIntent(Intent(Intent.ACTION_MAIN).setClass(this@NovaGameDetailActivity, ShortcutTrampoline::class.java)
                    .putExtra("UUID", serverUuid).putExtra("Name", serverName).putExtra("AppUUID", game.id)
                    .putExtra("AppName", game.title).putExtra("AppId", game.appId.toString()))
                .build()
            val requested = manager.isRequestPinShortcutSupported && manager.requestPinShortcut(info, null)
            shortcutPinRequestPending = false
            shortcutPinResult = if (requested) R.string.nova_game_detail_pin_requested else R.string.nova_game_detail_pin_unsupported
            refreshShortcutPinState()
            delay(4_000L)
            shortcutPinResult = null
        }
    }

    /** Artwork studio: search the provider for a title. */
    fun searchArtwork(query: String) = ArtworkStudioSelectors(this, artworkStudio, apiClient, artworkMatches).invoke(query)

    /** Artwork studio: the match whose art to choose from; its posters load first. */
    fun chooseArtworkMatch(candidate: PolarisArtworkMatchCandidate) =
        ArtworkStudioSelectors(artworkStudio, this, apiClient, artworkMatches, 1).invoke(candidate)

    /** Artwork studio: show (and load) the choices of poster, hero, logo or icon. */
    fun selectArtworkKind(kind: String) = ArtworkStudioSelectors(artworkStudio, this, apiClient, artworkMatches, 2).invoke(kind)

    /** Artwork studio: move the logo left (0), up (1), down (2) or right (3), or make it smaller (4) or larger (5); kept per game. */
    fun nudgeArtworkLogo(step: Int) = ArtworkNudgeLambda(::placeArtworkLogo, artworkStudio.value, step).invoke()

    /** The logo's place and size, kept per game (the first commit's NovaArtworkStudioKtComposableLambda case 2). */
    fun placeArtworkLogo(scale: Float, x: Float, y: Float) {
        NovaArtworkStudioKtComposableLambda(this, artworkStudio, currentGame, 2).invoke(scale, x, y)
    }

    /** Artwork studio Reset: the picks are dropped and the logo goes back to its first place and size. */
    fun resetArtworkEditing() {
        artworkStudio.value = artworkStudio.value.reduce(NovaArtworkStudioAction.EditingReset)
        artworkStudio.value.run { placeArtworkLogo(logoScale, logoX, logoY) }
    }

    fun pickArtworkChoice(choice: PolarisArtworkChoice) {
        artworkStudio.value = artworkStudio.value.reduce(NovaArtworkStudioAction.ChoiceSelected(choice))
    }

    fun closeArtworkStudio() {
        artworkStudio.value = artworkStudio.value.reduce(NovaArtworkStudioAction.EditingCancelled)
    }

    /** Artwork studio Apply: the chosen match's picks become the game's artwork on the host. */
    fun applyArtworkStudio() {
        val studio = artworkStudio.value
        val candidate = studio.selectedCandidate ?: return
        val gameId = currentGame.value.id
        val body = PolarisApiClient.buildArtworkChoiceBody(candidate)
            .put("selections", JSONObject(studio.selections.mapValues { it.value.selectionToken }))
        mutateArtwork(2, Request.Builder().url("${apiClient.baseUrl}/games/$gameId/artwork/match")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build(), "selected apply")
    }

    /** Artwork studio Clear: the first press asks, the second drops the game's artwork match on the host. */
    @Suppress("UNCHECKED_CAST")
    fun clearArtworkMatch() {
        if (!artworkStudio.value.clearingMatch) {
            artworkStudio.value = artworkStudio.value.reduce(NovaArtworkStudioAction.ClearRequested)
            return
        }
        ArtworkActions(this, findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView, artworkStudio as MutableState<Any?>,
            currentGame as MutableState<Any?>, artworkMatches as MutableState<Any?>, artworkUpdateProgress as MutableState<Any?>, 1).invoke()
    }

    /** Clears [game]'s artwork match on the host and hands the outcome to [done]; the studio's Clear runs it. */
    var onClearArtwork: ((PolarisGame?, (NovaArtworkMutationResult) -> Unit) -> Unit)? =
        NovaGameDetailActivityLambda10(this, 3) as (PolarisGame?, (NovaArtworkMutationResult) -> Unit) -> Unit

    /** The studio's artwork refresh of one game: the host resolves its artwork again. */
    var onRefreshArtwork: ((PolarisGame?, (NovaArtworkMutationResult) -> Unit) -> Unit)? =
        NovaGameDetailActivityLambda10(this, 4) as (PolarisGame?, (NovaArtworkMutationResult) -> Unit) -> Unit

    /** Runs an artwork change on the host; its result reaches the screen through the result lambda of [classId] (2 apply). */
    @Suppress("UNCHECKED_CAST")
    private fun mutateArtwork(classId: Int, request: Request, label: String) {
        artworkStudio.value = artworkStudio.value.reduce(NovaArtworkStudioAction.MutationLoading)
        lifecycleScope.launch {
            val result = artworkMutation(request, label)
            // For these kinds the lambda's first state is the studio's and its second the game's.
            NovaGameDetailActivityArtworkResultLambda(this@NovaGameDetailActivity, artworkStudio as MutableState<Any?>,
                currentGame as MutableState<Any?>, artworkMatches as MutableState<Any?>, artworkUpdateProgress as MutableState<Any?>, classId).invoke(result)
        }
    }

    private suspend fun artworkMutation(request: Request, label: String): NovaArtworkMutationResult = withContext(Dispatchers.IO) {
        try {
            NovaArtworkMutationResult.Committed(apiClient.executeArtworkManifestMutation(currentGame.value.id, request, label))
        } catch (e: PolarisApiRejectedException) {
            LimeLog.warning("Nova: Artwork $label refused: ${e.message}")
            NovaArtworkMutationResult.Rejected
        } catch (e: Exception) {
            LimeLog.warning("Nova: Artwork $label failed: ${e.message}")
            NovaArtworkMutationResult.Failed
        }
    }

    /** Brings the artwork of every game on the host (or only of [gameIds], a retry of failed ones) up to date. */
    fun updateLibraryArtwork(gameIds: List<String>? = null) {
        artworkUpdateSummary.value = null
        lifecycleScope.launch {
            artworkUpdateSummary.value = try {
                val games = withContext(Dispatchers.IO) {
                    val all = mutableListOf<PolarisGame>()
                    do {
                        val page = apiClient.getGamesPageOrThrow(100, all.size)
                        all += page.games
                    } while (page.games.isNotEmpty() && all.size < page.total)
                    all
                }.filter { gameIds == null || it.id in gameIds }
                NovaArtworkLibraryUpdater().run(games, { withContext(Dispatchers.Main) { artworkUpdateProgress.value = it } }, apiClient::updateArtwork)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LimeLog.warning("Nova: Library artwork update failed: ${e.message}")
                null
            }
            artworkUpdateProgress.value = null
        }
    }

    /** Plays the game at [destination] from now on: the host switches to it and this screen reopens there. */
    @Suppress("UNCHECKED_CAST")
    fun choosePlayDestination(destination: NovaPlayDestination) = NovaGameDetailChoosePlayDestination(destination, this,
        environmentSnapshot, currentGame, environmentError, environmentChanging, pendingLaunch, apiClient, destinationsJob,
        destinationsFailed, playDestinations as MutableState<Any?>).invoke()

    /** The host's spaces and the places [game] can play, looked up together. */
    suspend fun loadPlayDestinations(client: PolarisApiClient, game: PolarisGame): Pair<PolarisSpaces, List<NovaPlayDestination>> {
        val spaces = client.getSpaces() ?: error("host has no spaces")
        @Suppress("UNCHECKED_CAST")
        return spaces to coroutineScope { NovaBitrateActionContinuation(spaces, game, this@NovaGameDetailActivity, client).invoke(this) as List<NovaPlayDestination> }
    }

    /** [game] as the host's desktop runs it. */
    fun resolveDesktopDestination(game: PolarisGame, client: PolarisApiClient) =
        NovaPlayDestination("desktop", getString(R.string.nova_play_destination_desktop), game.copy(space = null), true)

    companion object {
        // The first commit's setUpDetail statics, as its lambdas call them (their arguments are the screen's state
        // holders, which this activity keeps as its own fields): each runs the activity's member for the value it
        // is called with, the last argument.

        /** Checks the launch against the host again with launch preference `slots.last()` (the activity is `slots[4]`). */
        @JvmStatic
        fun setUpDetailLoadOptimization(vararg slots: Any?) =
            (slots[4] as NovaGameDetailActivity).reloadOptimization(slots.last() as String?)

        @JvmStatic
        fun `setUpDetail$loadOptimization$default`(vararg slots: Any?) = setUpDetailLoadOptimization(*slots)

        /** Pins the game's frame rate to `slots.last()` (null: the device's own), then checks the launch again. */
        @JvmStatic
        fun setUpDetailChooseFrameRate(vararg slots: Any?) = (slots[0] as NovaGameDetailActivity).chooseFrameRate(slots.last() as Int?)

        /** Play Setup choices: the activity, the fence, two ids, then the value chosen (null: the host's default). */
        @JvmStatic
        fun setUpDetailChooseEncoderBackend(vararg slots: Any?) = choosePlaySetup(slots, NovaPlaySetupRow.ENCODER)

        @JvmStatic
        fun setUpDetailChooseFaceButtonLayout(vararg slots: Any?) = choosePlaySetup(slots, NovaPlaySetupRow.FACE_BUTTONS)

        @JvmStatic
        fun setUpDetailSelectLaunchMode(vararg slots: Any?) = choosePlaySetup(slots, NovaPlaySetupRow.WHERE_IT_RUNS)

        private fun choosePlaySetup(slots: Array<out Any?>, row: NovaPlaySetupRow) {
            val at = slots.indexOfFirst { it is NovaGameDetailActivity }
            (slots[at] as NovaGameDetailActivity).choosePlaySetup(row, slots[at + 4] as String?)
        }

        /**
         * The optimized build's compiled form of [awaitLatestSteamLaunchModeWrite]: waits for the Steam launch mode
         * write in flight; across the wait its locals stay in [AwaitLatestSteamLaunchModeWriteContinuation], which
         * calls back here (label 1) when the write is done. It gives the coordinator's latest snapshot (Unit before any).
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun `_access$setUpDetail$awaitLatestSteamLaunchModeWrite`(activity: NovaGameDetailActivity?, game: MutableState<Any>?,
            profilePreference: MutableState<Any>?, ui: MutableState<Any>?, completion: Continuation<Any?>): Any? {
            val resumed = completion as? AwaitLatestSteamLaunchModeWriteContinuation
            val frame = if (resumed != null && resumed.label and Int.MIN_VALUE != 0) resumed.apply { label -= Int.MIN_VALUE }
                else AwaitLatestSteamLaunchModeWriteContinuation(completion)
            if (frame.label == 0) {
                val write = activity!!.steamLaunchModeWrite ?: return activity.launchViewModel.steamLaunchMode.mTmpAnchorPos ?: Unit
                frame.`L$0` = activity; frame.`L$1` = game; frame.`L$2` = profilePreference; frame.`L$3` = ui
                frame.label = 1
                val waited = (suspend { write.join() }).startCoroutineUninterceptedOrReturn(frame as Continuation<Unit>)
                if (waited === COROUTINE_SUSPENDED) return waited
            }
            return frame.`L$0`!!.launchViewModel.steamLaunchMode.mTmpAnchorPos ?: Unit
        }

        /**
         * The compiled form of the activity's syncAndPublishLaunchPreflightSettings: shows the play mode, reads the
         * host's client settings (its encoders) while its locals stay in
         * [NovaGameDetailActivitySetUpDetailSyncAndPublishLaunchPreflightSettings1], then publishes the game's codec,
         * encoder and profile preference; false when the fence no longer owns the request's generation.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun syncAndPublishLaunchPreflightSettings(preflightRequestFence: NovaLaunchPreflightRequestFence?, preflightRequestId: PolarisApiClient?,
            preflightGeneration: MutableState<String>?, activity: NovaGameDetailActivity?, uiStateDelegate: MutableState<NovaGameDetailUiState>?,
            currentGameDelegate: MutableState<Any?>?, optimizationStateDelegate: MutableState<String>?, chosenResolutionDelegate: MutableState<String?>?,
            operationDeviceWatchdogEnabled: Boolean, operationDeviceWatchdogContext: String?, hostCaptureInstanceEpoch: Long, completion: Continuation<*>): Any? {
            val resumed = completion as? NovaGameDetailActivitySetUpDetailSyncAndPublishLaunchPreflightSettings1
            val frame = if (resumed != null && resumed.label and Int.MIN_VALUE != 0) resumed.apply { label -= Int.MIN_VALUE }
                else NovaGameDetailActivitySetUpDetailSyncAndPublishLaunchPreflightSettings1(completion as Continuation<Any?>)
            val settings = if (frame.label == 0) {
                val game = currentGameDelegate!!.value as PolarisGame
                val mode = activity!!.novaPlaySetupOverride(NovaPlaySetupRow.WHERE_IT_RUNS, game)
                uiStateDelegate!!.value = uiStateDelegate.value.copy(playMode = mode ?: operationDeviceWatchdogContext.orEmpty().ifBlank { "auto" })
                frame.preflightRequestFence = preflightRequestFence; frame.activity = activity; frame.uiStateDelegate = uiStateDelegate
                frame.currentGameDelegate = currentGameDelegate as MutableState<PolarisGame?>
                frame.chosenCodecDelegate = preflightGeneration as MutableState<UInt?>
                frame.optimizationStateDelegate = optimizationStateDelegate as MutableState<NovaGameOptimizationState>
                frame.chosenFpsDelegate = chosenResolutionDelegate as MutableState<Int>
                frame.preflightGeneration = hostCaptureInstanceEpoch
                frame.label = 1
                val read = (suspend { withContext(Dispatchers.IO) { runCatching { preflightRequestId!!.getClientSettings() }.getOrNull() } })
                    .startCoroutineUninterceptedOrReturn(frame as Continuation<PolarisClientSettings?>)
                if (read === COROUTINE_SUSPENDED) return read
                read as PolarisClientSettings?
            } else frame.result.getOrThrow() as PolarisClientSettings?
            val screen = frame.activity!!
            val game = frame.currentGameDelegate!!.value as PolarisGame
            if (settings != null) screen.clientSettings = settings
            (frame.chosenCodecDelegate as MutableState<String>).value = screen.novaPlaySetupOverride(NovaPlaySetupRow.VIDEO_CODEC, game) ?: "auto"
            (frame.optimizationStateDelegate as MutableState<String>).value = screen.novaPlaySetupOverride(NovaPlaySetupRow.ENCODER, game).orEmpty()
            (frame.chosenFpsDelegate as MutableState<String?>).value = NovaHaptics.load(screen, game.id, game.name)
            return frame.preflightRequestFence!!.owns(frame.preflightGeneration)
        }

        /** Play (the activity is `slots[2]`). */
        @JvmStatic
        fun `setUpDetail$attemptLaunch`(vararg slots: Any?) = (slots[2] as NovaGameDetailActivity).launchGame()

        /** (Re)loads the play destinations of the current game; a failure shows an error only for a game tied to a space. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun `setUpDetail$loadPlayDestinations`(activity: NovaGameDetailActivity, jobRef: Ref.ObjectRef<*>, gameState: MutableState<PolarisGame>,
            failed: Ref.BooleanRef, client: PolarisApiClient, spacesState: MutableState<PolarisSpaces?>, destinationsState: MutableState<*>,
            errorState: MutableState<String?>) {
            val job = jobRef as Ref.ObjectRef<Any?>
            (job.element as? Job)?.cancel()
            job.element = activity.lifecycleScope.launch {
                NovaBitrateActionContinuation(failed, gameState.value, activity, client, spacesState,
                    destinationsState as MutableState<List<NovaPlayDestination>>, errorState).invoke(this)
            }
        }

        /** The host committed [artwork] for the game: the screen shows it and the studio closes. */
        @JvmStatic
        fun setUpDetailAcceptArtwork(activity: NovaGameDetailActivity, studioState: MutableState<Any?>, gameState: MutableState<Any?>,
            selectionState: MutableState<Any?>, progressState: MutableState<Any?>, artwork: com.calmerix.nova.shared.polaris.model.ArtworkAssets) {
            val game = (gameState.value as PolarisGame).copy(artwork = artwork)
            gameState.value = game
            activity.updatedGame = game
            studioState.value = (studioState.value as NovaArtworkStudioState).reduce(NovaArtworkStudioAction.EditingCancelled)
        }

        @JvmStatic
        fun detailHostIsCurrent(activity: NovaGameDetailActivity, hostUuid: String, client: PolarisApiClient): Boolean =
            activity.detailHostIsCurrent(hostUuid, client)

        /** Loads the [kind] choices of [candidate] into the studio, as one new request generation. */
        @JvmStatic
        fun `setUpDetail$loadArtworkChoices`(activity: NovaGameDetailActivity, studioState: MutableState<NovaArtworkStudioState>,
            client: PolarisApiClient, matches: MutableState<List<PolarisArtworkMatchCandidate>>, candidate: PolarisArtworkMatchCandidate, kind: String) {
            val generation = studioState.value.generation + 1
            studioState.value = studioState.value.reduce(NovaArtworkStudioAction.ChoicesLoading(candidate, kind, generation))
            activity.lifecycleScope.launch { loadArtworkChoices(candidate, kind, activity, generation, client, activity.currentGame, studioState) }
        }

        /** The Play Setup rows of this game, as [buildPlaySetupRows] builds them from the screen's holders. */
        @JvmStatic
        fun `setUpDetail$buildPlaySetupRows`(activity: NovaGameDetailActivity, vararg holders: Any?): List<NovaPlaySetupRowState> =
            activity.buildPlaySetupRows(*holders)

        /** Play Setup's every-game host state: the display modes the host offers the game, and the screen this device adds there. */
        @JvmStatic
        fun setUpDetailHostScopeUiState(activity: NovaGameDetailActivity): NovaPolarisSyncUiState {
            val prefs = activity.getSharedPreferences("nova_polaris_sync_${activity.serverUuid}", MODE_PRIVATE)
            return NovaPolarisSyncUiState(activity.currentGame.value.launchMode?.allowedModes.orEmpty().map(::NovaPolarisModeUiState),
                prefs.getString("virtual_display_mode", null).orEmpty(), prefs.getFloat("virtual_display_scale", 1f).toDouble())
        }

        /** Whether the game in [game] offers a choice of launch modes, so Play Setup shows its mode picker. */
        @JvmStatic
        fun setUpDetailGameModePickerEligible(activity: NovaGameDetailActivity, game: MutableState<*>, ui: MutableState<*>): Boolean =
            activity.gameModePickerEligible(game, ui)

    
        /**
         * How many Mbps the device's bitrate (preferences `slots[7]`) falls short of what video format `slots[5]`
         * needs: the default bitrate of the device's size and rate, more for H.264, less for AV1, than for HEVC.
         */
        @JvmStatic
        fun `setUpDetail$bitrateShortfallMbps`(vararg slots: Any?): Int {
            val prefs = slots[7] as PreferenceConfiguration
            val scale = when (slots[5] as PreferenceConfiguration.FormatOption) {
                PreferenceConfiguration.FormatOption.FORCE_H264 -> 1.5
                PreferenceConfiguration.FormatOption.FORCE_AV1 -> 0.8
                else -> 1.0
            }
            return ((PreferenceConfiguration.getDefaultBitrate("${prefs.width}x${prefs.height}", "${prefs.fps}") * scale - prefs.bitrate) / 1000).toInt()
        }

        /**
         * Play Setup's device rows as the settings screen's [uiState] shows them; a choice is saved through [edits]. A choice
         * the screen shows disabled is listed, with its reason, but can't be picked; a toggle's choices are [onOff]'s labels.
         */
        @JvmStatic
        internal fun setUpDetailDeviceRows(edits: NovaPlaySetupDeviceEdits, screenEdgePanIntensity: MutableState<*>,
            physicalDpadGyroIntensity: MutableState<*>, uiState: NovaSettingsUiState, onOff: ((Boolean) -> String)? = null): List<NovaPlaySetupRowState> =
            (NovaPlaySetupDeviceControlsKt.novaDevicePlaySetupKeys as Map<*, *>).mapNotNull { (row, key) ->
                val definition = uiState.deviceStreamSettings.firstOrNull { it.key == key } ?: return@mapNotNull null
                val current = stringValue(definition, uiState)
                val options = if (definition.type == NovaSettingType.Toggle && onOff != null) listOf(true, false).map { NovaSettingOption(onOff(it), "$it") }
                    else definition.options
                NovaPlaySetupRowState(row as NovaPlaySetupRow, definition.title, "", options.firstOrNull { it.value == current }?.label ?: current,
                    options.map { option -> NovaPlaySetupOption(option.label, option.disabledReason.orEmpty(), current = option.value == current,
                        enabled = option.disabledReason == null, value = option.value, onSelect = { edits.change(definition,
                            if (definition.type == NovaSettingType.Toggle) NovaSettingValue.BooleanValue(option.value.toBoolean()) else NovaSettingValue.StringValue(option.value)) }) },
                    opensPage = true)
            }

        /** The host profile Play Setup shows: the one set for this host, or "not set". */
        @JvmStatic
        fun setUpDetailHostPolarisProfileValue(activity: NovaGameDetailActivity, state: NovaPolarisSyncUiState): String =
            activity.hostSyncEngine?.profileName ?: activity.getString(R.string.nova_polaris_sync_unset)

        /** What Play Setup's host rows change: the host's settings for this device, through its sync engine. */
        @JvmStatic
        fun setUpDetailHostActions(activity: NovaGameDetailActivity): NovaPlaySetupHostActions {
            fun engine(change: NovaPolarisSyncEngine.() -> Unit) { activity.hostSyncEngine?.change() }
            return NovaPlaySetupHostActions({ mode -> engine { setVirtualDisplayMode(mode, setUpDetailHostScopeUiState(activity).deviceScreenScale) } },
                { mode, scale -> engine { setVirtualDisplayMode(mode, scale) } }, { scale -> engine { setVirtualDisplayScale(scale) } },
                { on -> engine { setAutoSync(on) } })
        }
    }

    val playButtonFocus = FocusRequester()
    val playSetupButtonFocus = FocusRequester()
    private val playSetupScopeState = mutableStateOf(NovaPlaySetupScope.THIS_GAME)
    var playSetupScope: NovaPlaySetupScope
        get() = playSetupScopeState.value
        set(value) { playSetupScopeState.value = value }

    /** Opens Play Setup; focus returns to [focus] when it closes. */
    fun openPlaySetup(focus: FocusRequester) = novaOpenPlaySetup(this, focus)

    fun selectPlaySetupScope(scope: NovaPlaySetupScope) { playSetupScope = scope }

    /** The launch waiting for the Steam "already running" choice. */
    val pendingLaunchContext = Ref.ObjectRef<PendingLaunchContext?>()
    /** The Steam choice on screen (its waiting launch), or null. */
    val steamDecision = mutableStateOf<PendingLaunchContext?>(null)

    private fun askSteamLaunchChoice(pending: PendingLaunchContext) {
        pendingLaunchContext.element = pending
        steamDecision.value = pending
        of(this).panel.push(PlaySetupPage.SteamDecision(getString(R.string.nova_steam_choice_title)))
    }

    /** Answers the Steam choice: the waiting launch starts as [NovaSteamLaunchChoice] says. */
    @Suppress("UNCHECKED_CAST")
    fun steamLaunchChoiceHandler(): (NovaSteamLaunchChoice) -> Unit {
        val none = mutableStateOf<Any?>(null)
        return NovaLaunchChoiceHandler(this, Ref.ObjectRef(), pendingLaunchContext, Ref.ObjectRef<NovaLaunchPreflightRequestFence?>().apply { element = preflightRequestFence },
            Ref.LongRef(), none, currentGame as MutableState<Any?>, serverUuid.orEmpty(), apiClient, uiState as MutableState<Any?>,
            optimizationState as MutableState<Any?>, none, none, none, none, none, pendingLaunch as MutableState<Any?>,
            steamDecision as MutableState<Any?>, none, none)
    }

    /** The device's preferences a launch starts from, once read. */
    var launchBasePreferences: PreferenceConfiguration? = null

    /**
     * Checks the launch against the host again, as a profile it rests on changed; a preflight in flight that
     * already uses the profile the network picks now goes on.
     */
    fun revalidateLaunchProfile() {
        if (optimizationState.value.preflightInFlight && displayedLaunchChoice == preflightLaunchChoice) return
        retryPreflight()
    }

    private val profileListener = NovaGameDetailActivityLambda23(0, this)

    override fun onDestroy() {
        NovaHostSheetLambda7(ProfilesManager.getInstance(), 8, profileListener)()
        super.onDestroy()
    }

    private val hostConnectionState = mutableStateOf<HostConnectionObservation?>(null)

    /** The host's last report of how this client reaches it. */
    var hostConnectionObservation: HostConnectionObservation?
        get() = hostConnectionState.value
        set(value) { hostConnectionState.value = value }

    /** What that report shows now; one too old to count shows nothing known. */
    val displayedHostEvidence: HostConnectionEvidence?
        get() = hostConnectionObservation?.evaluate(System.currentTimeMillis(), SystemClock.elapsedRealtime())

    /** Whether an artwork change's result may still reach this screen. */
    fun canPublishArtworkMutationUi(): Boolean = !isFinishing && !isDestroyed

    /** The host settings sync's last notice, shown where a device setting could not be copied to the host. */
    var hostSyncNotice: NovaPolarisSyncNotice? = null

    // ---- What the first commit's preflight (NovaGameDetailLoadOptimization) works with ----
    /** The device's stream settings; a preflight waits for their writes. */
    val deviceSettings: NovaSettingsViewModel by lazy { ViewModelProvider(this)[NovaSettingsViewModel::class.java] }
    val preflightedEffectiveSettings = Ref.ObjectRef<Any?>()
    val profilePreferenceState = mutableStateOf<String?>(null)
    val chosenCodecState = mutableStateOf("auto")
    val chosenBackendState = mutableStateOf("")
    val chosenResolutionState = mutableStateOf("")
    val chosenFpsState = mutableStateOf(0)
    val capabilitiesState = mutableStateOf<PolarisCapabilities?>(null)
    val consentJob = Ref.ObjectRef<Job?>()
    val devicePyroWaveState = mutableStateOf<Boolean?>(null)
    val devicePyroWaveReasonState = mutableStateOf<String?>(null)
    val mangoHudEnabledState = mutableStateOf(false)
    /** The network rule's profile choice the running preflight started with. */
    private var preflightLaunchChoice: NetworkLaunchProfileChoice? = null
    /** The Steam launch mode write on its way, which a preflight waits for. */
    val steamLaunchModeWrite: Job? get() = launchViewModel.steamLaunchMode.mTmpAppPos

    @Suppress("UNCHECKED_CAST")
    suspend fun awaitLatestSteamLaunchModeWrite(game: MutableState<Any?>, profilePreference: MutableState<String?>, ui: MutableState<NovaGameDetailUiState>) {
        suspendCoroutineUninterceptedOrReturn<Any?> {
            `_access$setUpDetail$awaitLatestSteamLaunchModeWrite`(this, game as MutableState<Any>, profilePreference as MutableState<Any>, ui as MutableState<Any>, it)
        }
    }

    /**
     * Reads the game's Play Setup choices into the states the preflight sends (codec, encoder, profile
     * preference, play mode) and shows the play mode, with the host's encoders read again on the way
     * ([Companion.syncAndPublishLaunchPreflightSettings]); false when request [generation] was superseded.
     */
    suspend fun syncAndPublishLaunchPreflightSettings(fence: NovaLaunchPreflightRequestFence, game: MutableState<Any?>, client: PolarisApiClient,
        codec: MutableState<String>, backend: MutableState<String>, profilePreference: MutableState<String?>,
        ui: MutableState<NovaGameDetailUiState>, usesVirtualDisplay: Boolean, mode: String, generation: Long): Boolean =
        suspendCoroutineUninterceptedOrReturn<Any?> { Companion.syncAndPublishLaunchPreflightSettings(fence, client, codec, this, ui, game, backend,
            profilePreference, usesVirtualDisplay, mode, generation, it) } as Boolean

    fun selectedEncoderBackend(game: MutableState<Any?>, codec: MutableState<String>, backend: MutableState<String>): String = backend.value

    /** The codec the preflight asks for, as the host names it. */
    fun effectiveCodec(codec: MutableState<String>): String =
        mapOf("neverh265" to "h264", "forceh265" to "hevc", "forceav1" to "av1", "forcepyrowave" to "pyrowave")[codec.value] ?: "auto"

    /** Whether the host's network rules pick the launch's profile here. */
    fun networkRulesApply(): Boolean = serverUuid?.let { NetworkProfileRuleStore(this).load(it).enabled } == true

    /** The profile the network rules pick now; null while they don't apply. */
    val displayedLaunchChoice: NetworkLaunchProfileChoice?
        get() = if (!networkRulesApply()) null else NetworkLaunchProfileGate.choose(NetworkProfileRuleStore(this).load(serverUuid),
            NetworkLaunchProfileGate.snapshot(this, displayedHostEvidence?.status ?: HostConnectionEvidence.Status.UNKNOWN),
            ProfilesManager.getInstance().activeProfileId?.toString())

    fun logPreflightOptimization(optimization: JSONObject?, preference: String?) =
        LimeLog.info("Nova: Preflight optimization ($preference): source=${optimization?.optString("source")} displayMode=${optimization?.optString("display_mode")}")

    fun buildOptimizationState(optimization: JSONObject?, preference: String?) = NovaGameDetailOptimizationState(rawOptimization = optimization)

    /**
     * The launch a successful preflight lets go: the host resolves it for good (it learns from this one), then
     * the stream starts, or, with Steam already open on the host's desktop, the user chooses how it starts.
     */
    @Suppress("UNUSED_PARAMETER")
    fun attemptLaunch(consent: Ref.ObjectRef<Job?>, generation: Ref.LongRef, flushAndSettled: Ref.ObjectRef<(() -> Unit)?>,
        retry: Ref.ObjectRef<(() -> Unit)?>, codec: MutableState<String>, capabilities: MutableState<PolarisCapabilities?>,
        pyroWave: MutableState<Boolean?>, pyroWaveReason: MutableState<String?>, game: MutableState<Any?>, hostUuid: String,
        client: PolarisApiClient, optimization: MutableState<NovaGameDetailOptimizationState>, ui: MutableState<NovaGameDetailUiState>,
        environmentChanging: MutableState<Boolean>, pending: MutableState<Boolean>, environmentError: MutableState<String?>,
        environmentSnapshot: MutableState<PolarisHostMediaSnapshot?>, resolution: MutableState<String>, fps: MutableState<Int>,
        profilePreference: MutableState<String?>, effectiveSettings: Ref.ObjectRef<Any?>, mangoHud: MutableState<Boolean>,
        backend: MutableState<String>, sdrCapture: Boolean) {
        consent.element?.cancel()
        consent.element = lifecycleScope.launch {
            val launching = game.value as PolarisGame
            val opt = try {
                withContext(Dispatchers.IO) { playSetupOptimization("auto", ui.value.playMode.ifBlank { "auto" }) }
                    ?.takeIf { it.optJSONObject("resolved_profile") != null } ?: error("trusted launch profile unavailable")
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                LimeLog.warning("Nova: Launch optimization failed: ${error.message}")
                if (preflightRequestFence.owns(generation.element)) {
                    optimization.value = NovaGameDetailOptimizationState(errorMessage = getString(R.string.nova_game_detail_launch_preflight_unavailable))
                    pending.value = false
                }
                return@launch
            }
            if (!preflightRequestFence.owns(generation.element) || !detailHostIsCurrent(hostUuid, client)) return@launch
            optimization.value = buildOptimizationState(opt, "auto")
            pending.value = false
            if (!opt.optBoolean("desktop_steam_running")) startStream(launching, opt)
            else askSteamLaunchChoice(PendingLaunchContext(launching, opt))
        }
    }

    /** Set when a changed launch profile opened Play Setup, so it says why. */
    var launchProfileChangedNotice = false

    /** Checks the launch against the host again, asking with launch preference [preference] ("auto" when none). */
    fun reloadOptimization(preference: String?) = runPreflight(++preflightRequestFence.generation, preference ?: "auto")

    /** Pins the game's frame rate to [fps] for this game (null: the device's own), then checks the launch again. */
    fun chooseFrameRate(fps: Int?) = choosePlaySetup(NovaPlaySetupRow.FRAME_RATE, fps?.toString())

    /** Saves [value] as the game's choice of [row] (null: follow every game again), then checks the launch again. */
    fun choosePlaySetup(row: NovaPlaySetupRow, value: String?) {
        val key = novaPlaySetupOverrideKey(row, currentGame.value, serverUuid) ?: return
        getSharedPreferences("nova_prefs", MODE_PRIVATE).edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
        NovaPlaySetupState.of(this).changed()
        retryPreflight()
    }

    /** Forgets [game]'s resolution pin, so it streams at the device's own. */
    fun clearResolutionOverride(game: PolarisGame?) {
        val key = game?.let { novaPlaySetupOverrideKey(NovaPlaySetupRow.RESOLUTION, it, serverUuid) } ?: return
        getSharedPreferences("nova_prefs", MODE_PRIVATE).edit().remove(key).apply()
    }

    /** Reads again how this client reaches the host; the launch profile is checked again after it. */
    fun refreshHostConnection() {
        lifecycleScope.launch { refreshHostConnectionNow() }
    }

    val artworkButtonFocus = FocusRequester()

    /** Opens the artwork studio over this screen, whose content is [view]; focus comes back to the Artwork action. */
    fun openArtworkStudio(view: View) = novaOpenArtworkStudio(this, artworkButtonFocus)

    /** The launch profile chosen on the play-setup page; revalidation picks it up. */
    var launchProfileOverride: String? = null

    /** The Polaris settings sync with this host (Play Setup's every-game host rows); none without a known host. */
    val hostSyncEngine: NovaPolarisSyncEngine? by lazy {
        serverUuid?.let { NovaPolarisSyncEngine(this, apiClient, it, lifecycleScope, {}, {
            hostSyncNotice = hostSyncEngine?.notice
            NovaPlaySetupState.of(this).revision.intValue++ // Play Setup's host rows show the change
        }, {}) }
    }

    /** Closes the screen, asking the library to [request] ("resume" or "end") the game's running session. */
    fun finishWithSessionRequest(request: String) {
        setResult(RESULT_OK, Intent().putExtra("nova.detail.result.session", request)
            .putExtra("nova.detail.result.space", PolarisGameJson.encode(spaceGame ?: currentGame.value)))
        finish()
    }

    /** The device's preferences a launch plan starts from. */
    fun launchPlanPreferences(): PreferenceConfiguration = launchBasePreferences ?: PreferenceConfiguration.readPreferences(this, null)

    /** The artwork the launch shows while the stream starts; null shows none. */
    var shownLaunchArtwork: NovaLaunchArtwork? = null

    /**
     * The game's Play Setup rows. The first commit's callers hand in the screen's ~40 state holders; this screen
     * keeps those as its own fields, which the rows are built from.
     */
    fun buildPlaySetupRows(vararg holders: Any?): List<NovaPlaySetupRowState> = novaPlaySetupRows(this, NovaPlaySetupScope.THIS_GAME)

    /** Whether the game in [game] lets the player choose among more than one launch mode. */
    fun gameModePickerEligible(game: MutableState<*>, ui: MutableState<*>): Boolean =
        ((game.value as? PolarisGame)?.launchMode?.allowedModes?.size ?: 0) > 1

    /** Shows in [ui] the play mode chosen for the game in [game] (else the game's own); [refresh] is not read here. */
    @Suppress("UNCHECKED_CAST")
    fun refreshUiState(ui: MutableState<*>, game: MutableState<*>, refresh: MutableState<*>) {
        val current = game.value as? PolarisGame ?: return
        (ui as MutableState<NovaGameDetailUiState>).value =
            ui.value.copy(playMode = NovaSpaceUiState.load(this, current) ?: current.preferredLaunchMode)
    }

    /** Checks the launch again in play mode [mode], which the game keeps (its holders are the screen's fields). */
    @Suppress("UNUSED_PARAMETER")
    fun pickPlayMode(mode: String, vararg holders: Any?) = retryPreflight()

    /**
     * Runs [work] once the pending writes have settled, through [setUpDetailSettleThen] with the holders it is
     * given: the recovery write authority, the fence, the preflight job, the settle job and the waiting work, then
     * seven states.
     */
    @Suppress("UNCHECKED_CAST")
    fun settleThen(recoveryWriteAuthority: Ref.ObjectRef<*>, fence: NovaLaunchPreflightRequestFence, preflightJob: Ref.ObjectRef<*>,
        settleJob: Ref.ObjectRef<*>, pendingSettledWork: Ref.ObjectRef<*>, hostCopyWorking: MutableState<*>, hostCopyLine: MutableState<*>,
        optimization: MutableState<*>, resolution: MutableState<*>, fps: MutableState<*>, profilePreference: MutableState<*>,
        codec: MutableState<*>, work: () -> Unit) =
        setUpDetailSettleThen(recoveryWriteAuthority, fence, preflightJob, settleJob as Ref.ObjectRef<Job?>,
            pendingSettledWork as Ref.ObjectRef<(suspend () -> Unit)?>, this, hostCopyWorking, hostCopyLine, optimization, resolution, fps,
            profilePreference, codec) { work() }

    /** Closes the page open over the overview (Play Setup, the artwork studio); false when none is open. */
    fun dismissActiveDetailDestination(): Boolean {
        val panel = of(this).panel
        if (panel.entries.isEmpty()) return false
        panel.close()
        return true
    }

    /** Runs the artwork studio's refresh and clear of one game on the host, through this screen's client. */
    val artworkViewModel: NovaArtworkLibraryUpdateViewModel by lazy {
        ViewModelProvider(this)[NovaArtworkLibraryUpdateViewModel::class.java].also { it.apiClient = apiClient }
    }

    /** The Play Setup choice of [row] kept for [game] on this host, or null. */
    fun novaPlaySetupOverride(row: NovaPlaySetupRow, game: PolarisGame): String? =
        novaPlaySetupOverrideKey(row, game, serverUuid)?.let { getSharedPreferences("nova_prefs", MODE_PRIVATE).getString(it, null) }

    /** The host's stream client settings (its encoders), once read. */
    var clientSettings: PolarisClientSettings? by mutableStateOf(null)

    /** A chosen encoder in [backend] that the host's new [settings] no longer offer goes back to the host's own choice. */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun reconcileEncoderBackend(backend: MutableState<*>, game: MutableState<*>, codec: MutableState<*>, settings: PolarisClientSettings) {
        val chosen = backend.value as? String ?: return
        if (chosen.isNotEmpty() && settings.encoderOptions.none { it.id == chosen && it.available }) (backend as MutableState<String>).value = ""
    }

    /** The Steam launch mode coordinator of this screen's game; a chosen mode is kept as the game's Play Setup choice. */
    internal val launchViewModel: NovaGameDetailLaunchViewModel by lazy {
        ViewModelProvider(this)[NovaGameDetailLaunchViewModel::class.java].also { model ->
            model.steamLaunchMode.persist = { commit ->
                val key = novaPlaySetupOverrideKey(NovaPlaySetupRow.STEAM_LAUNCH, currentGame.value, serverUuid)
                (key != null && withContext(Dispatchers.IO) {
                    getSharedPreferences("nova_prefs", MODE_PRIVATE).edit().putString(key, commit.mode as String).commit()
                }).also { NovaPlaySetupState.of(this).changed() }
            }
        }
    }

    /** The coroutine that follows the last Steam launch mode choice. */
    val steamLaunchModeSelect = Ref.ObjectRef<Job?>()

    /** Whether the last Steam launch mode write failed. */
    val steamLaunchModeFailedDelegate = mutableStateOf(false)
    var steamLaunchModeFailed by steamLaunchModeFailedDelegate

    /** [awaitLatestSteamLaunchModeWrite] in its compiled call form: the latest snapshot, or COROUTINE_SUSPENDED. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("awaitLatestSteamLaunchModeWriteCompiled")
    fun awaitLatestSteamLaunchModeWrite(currentGameDelegate: MutableState<Any?>, profilePreferenceDelegate: MutableState<Any?>,
        uiStateDelegate: MutableState<Any?>, completion: Continuation<*>): Any? = `_access$setUpDetail$awaitLatestSteamLaunchModeWrite`(this,
        currentGameDelegate as MutableState<Any>, profilePreferenceDelegate as MutableState<Any>, uiStateDelegate as MutableState<Any>,
        completion as Continuation<Any?>)

    /** While this device is probed for PyroWave decoding. */
    val pyroWaveChecking = mutableStateOf(false)
    /** Set once a space launch went to the host. */
    var spaceLaunchDelivered = false
    /** Whether the review of a launch that needs one is shown. */
    var reviewExpanded by mutableStateOf(false)
    /** The launch asks the host for SDR capture (a PyroWave stream of an HDR game). */
    var sdrCaptureLaunch = false
    /** The copy of this device's stream settings to the host (the host-copy recovery): running, its line, its write authority, job and generation, the launch choice it checked. */
    val hostCopyWorking = mutableStateOf(false)
    val hostCopyLine = mutableStateOf<String?>(null)
    val hostCopyWriteAuthority = Ref.ObjectRef<Any?>()
    val hostCopyJob = Ref.ObjectRef<Any?>()
    val hostCopyGeneration = Ref.LongRef()
    val hostCopyLaunchChoice = Ref.ObjectRef<Any?>()

    /**
     * Play Setup's row press (the first commit's row action) over this activity's state, built at the press: the game's
     * resolution, frame rate and codec choices are the ones saved now; holders it keeps nowhere else are its own.
     */
    @Suppress("UNCHECKED_CAST")
    fun playSetupRowAction(): NovaGameDetailActivityRowAction {
        fun <T> held() = mutableStateOf<Any?>(null) as MutableState<T>
        fun chosen(row: NovaPlaySetupRow) = novaPlaySetupOverride(row, currentGame.value)
        return NovaGameDetailActivityRowAction(this, NovaPlaySetupState.of(this).deviceEdits, held(), held(), Ref.ObjectRef(),
            mutableStateOf(chosen(NovaPlaySetupRow.RESOLUTION)?.let { NovaDisplayResolutionChoice(it, it) }), optimizationState,
            mutableStateOf(chosen(NovaPlaySetupRow.FRAME_RATE)?.toIntOrNull()), mutableStateOf(""), mutableStateOf(chosen(NovaPlaySetupRow.VIDEO_CODEC)),
            Ref.LongRef(), held(), mutableStateOf(0), held(), held(), held(),
            pendingLaunch, apiClient, Ref.ObjectRef(), Ref.BooleanRef(), held(), Ref.ObjectRef(), Ref.ObjectRef(), preflightRequestFence,
            mutableStateOf(false), mutableStateOf(false), held(), serverUuid.orEmpty(), currentGame.value.id, held(), Ref.ObjectRef(),
            Ref.ObjectRef(), Ref.ObjectRef(), mutableStateOf(false), Ref.ObjectRef(), Ref.ObjectRef(), LinkedHashSet(), mutableStateOf(false),
            ShortcutHelper(this), Ref.ObjectRef())
    }

    /** The first commit's screen (NovaGameDetailActivityLambda8) over this activity's state, drawn in [composeView]. */
    @Suppress("UNCHECKED_CAST")
    private fun detailScreen(composeView: ComposeView): NovaGameDetailActivityLambda8 {
        val none = Ref.ObjectRef<Any?>()
        return NovaGameDetailActivityLambda8(this, devicePyroWaveState, devicePyroWaveReasonState, pyroWaveChecking, apiClient,
            mutableStateOf(false), serverUuid.orEmpty(), currentGame, optimizationState, mutableStateOf<Int?>(null), artworkStudio,
            profilePreferenceState, uiState, composeView, chosenCodecState, chosenResolutionState,
            chosenFpsState as MutableState<Int?>, environmentSnapshot, Ref.LongRef(), pendingLaunch, environmentError, environmentChanging,
            none, destinationsFailed, consentJob as Ref.ObjectRef<*>, preflightedEffectiveSettings, preflightRequestFence, mangoHudEnabledState,
            steamDecision, pendingLaunchContext, steamDecision, serverName, capabilitiesState, none, none, none, mutableStateOf(false), none, none,
            LinkedHashSet<Any?>(), playSetupScopeState, ShortcutHelper(this), none, NovaPlaySetupState.of(this).deviceEdits)
    }
}

/**
 * The preflight again with launch preference `slots[29]` (the holders before it are the screen's, which this
 * activity keeps as its own fields), as the host-default pick calls it.
 */
fun NovaGameDetailActivity.setUpDetailLoadOptimization(vararg slots: Any?) = reloadOptimization(slots[29] as String?)

/** The companion's [NovaGameDetailActivity.setUpDetailHostScopeUiState], as the detail's actions call it. */
fun setUpDetailHostScopeUiState(activity: NovaGameDetailActivity): NovaPolarisSyncUiState = NovaGameDetailActivity.setUpDetailHostScopeUiState(activity)

package com.calmerix.nova.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import com.calmerix.nova.diagnostics.NovaMomentReporter
import com.calmerix.nova.diagnostics.NovaMomentShare
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow
import com.calmerix.nova.ui.panel.NovaPage
import java.io.File
import androidx.preference.PreferenceManager
import com.calmerix.nova.Game
import com.calmerix.nova.GameLambda84
import com.calmerix.nova.manager.NovaLiveBitrateToken
import com.calmerix.nova.api.PolarisDoctorActionResult
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.binding.input.ControllerHandler.GenericControllerContext
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.ui.panel.of
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.api.DoctorAiReading
import com.calmerix.nova.api.DoctorAiRequest
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Job
import android.content.SharedPreferences
import android.view.HapticFeedbackConstants
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.AnnotatedString
import com.calmerix.nova.api.PolarisSessionStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The Nova in-stream quick menu.
 */
class NovaQuickMenu(val game: Game) {
    val surfaces: NovaSurfaces = of(game)

    init {
        // The menu's Doctor AI, working baseline and moment reports end with the stream's screen.
        game.lifecycle.addObserver(NovaQuickMenuObserver(this))
    }

    /** Runs the command center's work through the game's window and tasks. */
    val runtime: NovaCommandCenterRuntime = ReconnectOverlay(game)

    /** The open menu's generation, which the menu's late callbacks check; a dispatch rebuilds the open page. */
    val doctorMenuRefreshRegistry = RefreshRegistry { hostStatus.publish() }

    /** The one Stream Doctor action that may be pending. */
    val doctorActionPendingRegistry = DoctorActionPendingRegistry()

    /** The posted check of a Stream Doctor action's result, while one waits. */
    var doctorVerificationRunnable: Runnable? = null

    /** The open menu's session, or null while the menu is closed. */
    var session: MenuSession? = null
        private set

    /** The command center's root page for this stream. */
    val rootPlace: CommandCenterPage.Root get() = CommandCenterPage.Root(game.getString(R.string.nova_cc_title))

    /** True while [session] is the one the menu is showing. */
    fun showingNow(session: MenuSession): Boolean = this.session === session && surfaces.panel.isOpen

    /** Opens the command center on its root page for [device] (null: touch or the floating button). */
    fun open(device: GenericControllerContext?, rootKey: String = "command-center"): MenuSession {
        val opened = MenuSession(device ?: game.controllerHandler!!.GenericControllerContext(-1), rootKey)
        session = opened
        opened.generation = doctorMenuRefreshRegistry.open()
        surfaces.present(rootPlace)
        // The session's jobs and listeners end once its root page has left the panel.
        game.lifecycleScope.launch { closeSession(opened.rootKey, opened, opened.generation); if (session === opened) closeSession() }
        val client = game.novaApiClient
        if (client != null) {
            // The open menu follows the host's session status, and a state refresh resumes the check of a stored doctor action.
            opened.statusJob = game.lifecycleScope.launch {
                client.sessionStatusUpdates.filterNotNull().collect(NovaQuickMenuOpen19Collector(this@NovaQuickMenu, opened, opened.generation, hostStatus))
            }
            startDoctorAi()
            openRoot(opened, client)
            val scheduler = Ref.ObjectRef<((DoctorActionReceipt?) -> Unit)?>()
            opened.doctorAi?.let { scheduler.element = NovaQuickMenuLambda27(this, client, opened.generation, opened, hostStatus, hostStatus, PreferenceManager.getDefaultSharedPreferences(game), it) }
            game.launchRuntimeIo("NovaQuickMenuState") {
                refreshQuickMenuState(Ref.ObjectRef(), client, this@NovaQuickMenu, Ref.BooleanRef(), Ref.BooleanRef(), scheduler, opened.generation, hostStatus)
            }
        }
        return opened
    }

    /** Closes the menu and ends its session. */
    fun dismiss() {
        closeSession()
        surfaces.dismiss()
    }

    /** Leaves [session]: its status stops and its Doctor AI retires; the rest ends as its panel closes. */
    fun closeSession() {
        val closing = session ?: return
        session = null
        closing.statusJob?.cancel()
        closing.doctorAi?.retire()
        closing.rootJob?.cancel()
    }

    /**
     * Sends [keys] to the host once the menu has handed focus back to the stream; dropped if the game
     * has since changed its client or connection.
     */
    fun sendKeysWithFocus(keys: ShortArray, client: PolarisApiClient?, connection: NvConnection) {
        game.window.decorView.post {
            if (game.novaApiClient !== client || game.conn !== connection || !game.canSendCommandKeys()) return@post
            val modifiers = ByteArray(keys.size)
            var held = 0
            for ((i, key) in keys.withIndex()) {
                connection.sendKeyboardInput(key, KEY_DOWN, held.toByte(), 0)
                modifiers[i] = held.toByte()
                // A key's modifier bit is added after that key is sent: {0xA2, 0x43} sends 0xA2 with 0
                // and 0x43 with 0x02.
                held = held or modifierBit(key)
            }
            game.window.decorView.postDelayed({
                for (i in keys.indices.reversed()) connection.sendKeyboardInput(keys[i], KEY_UP, modifiers[i], 0)
            }, 25)
        }
    }

    /** Runs the host's server command [index] unless the connection is a monkey test's. */
    fun runServerCommand(index: Int) {
        NovaQuickMenuLambda85(this, index, 0)()
    }

    /** The server commands page's row, while the launch passed server commands. */
    private fun serverCommandsItem(): NovaMenuItem? = game.serverCmds.takeIf { it.isNotEmpty() }?.let { cmds ->
        NovaMenuItem.Opens("server", game.getString(R.string.nova_cc_server_commands)) {
            CommandCenterPage.ServerCommands(game.getString(R.string.nova_cc_server_commands), listOf(CommandCenterSection(null,
                cmds.mapIndexed { i, name -> NovaMenuItem.Action("server-$i", game.getString(R.string.game_menu_server_cmd, name)) { runServerCommand(i) } })))
        }
    }

    /** The root page's rows. */
    fun rootItems(): List<CommandCenterSection> {
        val keys = quickKeys()
        return listOf(
            CommandCenterSection(null, keys.filter { it.key in NovaCommandCenterKeys.OnTheRoot }.map(::keyItem) + listOf(
                NovaMenuItem.Opens("keys", game.getString(R.string.nova_cc_more_keys)) {
                    CommandCenterPage.Keys(game.getString(R.string.nova_cc_more_keys), listOf(CommandCenterSection(null, keys.map(::keyItem))))
                },
            )),
            CommandCenterSection(game.getString(R.string.nova_cc_details), listOfNotNull(
                NovaMenuItem.Action("stream", game.getString(R.string.nova_cc_stream_details), closesPanel = false) { session?.let { NovaQuickMenuSyntheticLambda13(this, it.generation, it)(false) } },
                NovaMenuItem.Action("doctor", game.getString(R.string.nova_cc_doctor_details), closesPanel = false) { startDoctorAi(); session?.let { NovaQuickMenuLambda14(this, it.generation, it, 0)() } },
                NovaMenuItem.Action("technical", game.getString(R.string.nova_cc_technical_details), closesPanel = false) { session?.let { NovaQuickMenuLambda14(this, it.generation, it, 1)() } },
                serverCommandsItem(),
            )),
            CommandCenterSection(null, listOf(
                NovaMenuItem.Opens("more", game.getString(R.string.nova_cc_more_controls)) {
                    CommandCenterPage.MoreControls(game.getString(R.string.nova_cc_more_controls), moreControls())
                },
            )),
            CommandCenterSection(null, listOf(
                NovaMenuItem.Action("disconnect", game.getString(R.string.nova_cc_disconnect)) { NovaQuickMenuAction(this, 1)() },
                NovaMenuItem.Action("end", game.getString(R.string.nova_cc_end_stream)) { closeSession(); game.endSession() },
            )),
        )
    }

    /** The command center's view of the host; a refresh rebuilds the open controls page. */
    val hostStatus = NovaCommandCenterHostStatus(game.novaApiClient != null, {
        when (surfaces.panel.top?.page) {
            is CommandCenterPage.MoreControls -> { surfaces.panel.replaceTop(CommandCenterPage.MoreControls(game.getString(R.string.nova_cc_more_controls), moreControls())); true }
            is CommandCenterPage.MouseMode -> mouseModePage()?.let(surfaces.panel::replaceTop) != null
            is CommandCenterPage.Root, CommandCenterPage.DoctorDetails -> session?.rootRefresh?.let { it(); true } ?: false
            else -> false
        }
    }, {})

    /**
     * The mouse mode page, or null while mouse modes can't change. On an external display only the
     * track-pad modes and "disabled" are offered; each option keeps its index in mouse_mode_names.
     */
    fun mouseModePage(): CommandCenterPage.MouseMode? {
        if (!game.allowChangeMouseMode) return null
        val refresh = NovaQuickMenuLambda42(hostStatus, 4)
        val external = setOf(R.string.mouse_mode_track_pad_natural, R.string.mouse_mode_track_pad_gaming, R.string.mouse_mode_disabled).map(game::getString)
        val options = ArrayList<NovaOption>()
        game.resources.getStringArray(R.array.mouse_mode_names).forEachIndexed { i, name ->
            if (!game.isOnExternalDisplay || name in external) options.add(NovaOption(i, name))
        }
        return CommandCenterPage.MouseMode(game.getString(R.string.nova_cc_mouse_mode), options, game.currentMouseModeIndex, NovaQuickMenuLambda83(this, refresh, 0)::invoke,
            Latch(game.getString(R.string.nova_cc_local_cursor), game.getString(R.string.nova_cc_local_cursor_caption), game.cursorVisible, NovaQuickMenuLambda83(this, refresh, 1)::invoke))
    }

    /**
     * Starts the session's Doctor AI, which follows the host's doctor readings until the menu closes
     * and may explain them while the Doctor details page shows.
     */
    fun startDoctorAi() {
        val client = game.novaApiClient
        val connection = game.conn
        val opened = session
        if (client != null && connection != null && opened != null && opened.doctorAi == null) {
            val ai = NovaDoctorAi(game.lifecycleScope, { _, request, _, _ -> explainDoctorReadingWithAi(this, client, client, connection, request, null) })
            opened.doctorAi = ai
            val listener = doctorAiObserver(ai, client, connection, this)
            client.doctorAiReadings.listeners += listener
            opened.doctorAiUnlisten = { client.doctorAiReadings.listeners -= listener }
            opened.doctorAiUiJob = game.lifecycleScope.launch { NovaQuickMenuOpen6(opened.generation, ai, this@NovaQuickMenu).collectDoctorPage() }
            opened.doctorAiPageJob = game.launchRuntimeIo("NovaQuickMenuDoctorAi") {
                client.getSessionStatus()
                if (acceptRefreshedSessionStatus(hostStatus)) game.runOnMainIfRuntimeActive { doctorMenuRefreshRegistry.dispatch() }
            }
        }
    }

    /**
     * Opens the exact bitrate form for the stream (the first commit's NovaQuickMenuLambda18 variant 1;
     * its submit, NovaQuickMenuLambda28, changes the rate through GameLambda84 case 0).
     */
    fun openBitrateForm() {
        val opened = session ?: return
        val client = game.novaApiClient ?: return
        val connection = game.conn ?: return
        val ai = opened.doctorAi ?: return
        val change = GameLambda84(game, NovaQuickMenuBitrateAction(this, client, connection, opened.generation, opened), client, connection, 0)
        NovaQuickMenuLambda18(this, opened, client, connection, opened.generation, ai, change)(game.novaLiveBitrate.state.value)
    }

    /** Guards the Stream Doctor receipt, its scope and the action generation. */
    val doctorActionLock = Any()
    var doctorReceipt: DoctorActionReceipt? = null
    var doctorReceiptScopeId: String? = null
    var doctorReceiptValidatedScopeId: String? = null
    var doctorReceiptDisplayScopeId: String? = null
    /** Raised when the receipt's scope changes, which makes older doctor requests stale. */
    var doctorActionGeneration = 0L
    /** What the last Stream Doctor action did, shown on the Doctor details page. */
    var doctorResultDetail: String? by mutableStateOf(null)

    /** The menu's generation, which a rebuild raises. */
    val menuState get() = doctorMenuRefreshRegistry

    /** The host the stream runs on, as the stream was started. */
    val serverAddress: String? get() = game.intent.getStringExtra("Host")

    /** Closes the menu while [session] is the one open. */
    fun dismiss(session: MenuSession) {
        if (this.session === session) dismiss()
    }

    /**
     * Takes the session status the stream's client read last into [host], while it is still the
     * stream's app session, and scopes the doctor receipt to it. False leaves [host] as it was.
     */
    fun acceptRefreshedSessionStatus(host: NovaCommandCenterHostStatus): Boolean {
        val status = game.novaApiClient?.sessionStatusUpdates?.value ?: return false
        val known = game.lastPolarisSessionStatus
        if (!status.isSessionAlive() || known != null && known.appSessionId != status.appSessionId) return false
        host.status = status
        game.lastPolarisSessionStatus = status
        val flags = session?.flags
        NovaQuickMenuLambda7(flags?.get(2) ?: Ref.BooleanRef(), Ref.BooleanRef(), flags?.get(4) ?: Ref.BooleanRef(), host, this,
            PreferenceManager.getDefaultSharedPreferences(game), 0)()
        return true
    }

    /** The doctor's action runs only on the stream's own session, while the host lets this client tune it and offers the action. */
    fun canExecuteDoctorAction(status: PolarisSessionStatus, doctor: PolarisSessionStatus.DoctorStatus): Boolean =
        status.canAdjustHostTuning && status.authorityContractValid && doctor.canExecuteAction &&
            doctor.appSessionId == status.appSessionId && doctor.sessionGeneration == status.sessionGeneration

    /** A new doctor request of [actionId] in [scopeId], or null when the scope changed or another action is pending. */
    fun beginNewDoctorRequest(host: NovaCommandCenterHostStatus, scopeId: String, actionId: String): DoctorActionRequestIdentity? {
        val status = host.status ?: return null
        synchronized(doctorActionLock) {
            if (scopeId != doctorReceiptScopeId || scopeId != doctorReceiptValidatedScopeId) return null
            if (!doctorActionPendingRegistry.begin(doctorActionGeneration)) return null
            return DoctorActionRequestIdentity(scopeId, "", doctorActionGeneration, status.appSessionId, status.sessionGeneration, actionId, UUID.randomUUID().toString())
        }
    }

    /** True while [identity]'s scope and generation are the receipt's and its host session the stream's. */
    fun requestIsCurrent(identity: DoctorActionRequestIdentity): Boolean =
        synchronized(doctorActionLock) { identity.scopeId == doctorReceiptScopeId && identity.generation == doctorActionGeneration } &&
            openRequestIsCurrent(this, identity)

    fun clearDoctorActionIfCurrent(identity: DoctorActionRequestIdentity) = NovaQuickMenuClearDoctorAction(this, identity)()

    /**
     * Stores the receipt of [result] for [identity] while the request is current and the host
     * answered about its session; null otherwise.
     */
    fun storeDoctorResult(prefs: SharedPreferences, identity: DoctorActionRequestIdentity, result: PolarisDoctorActionResult): DoctorActionReceipt? =
        synchronized(doctorActionLock) {
            if (identity.scopeId != doctorReceiptScopeId || identity.generation != doctorActionGeneration ||
                result.scopeContractValid && (result.appSessionId != identity.appSessionId || result.sessionGeneration != identity.sessionGeneration)) return null
            val now = System.currentTimeMillis()
            val receipt = DoctorActionReceipt(identity.scopeId, result.runId.ifBlank { identity.runId }, result.state,
                result.message.ifBlank { result.error }.take(2048), result.verificationActionId, now + VERIFICATION_DELAY_MS, 0, 0,
                result.undoAvailable == true, result.undoActionId, game.lastPolarisSessionStatus?.gameUuid.orEmpty(), identity.sessionGeneration,
                now / 1000 + RECEIPT_LIFETIME_SECONDS, now)
            doctorReceipt = receipt
            DoctorActionReceiptStore.saveReplacing(prefs, receipt, emptySet())
            receipt
        }

    /** Shows what the doctor's action did ([receipt], or the result of a passive recheck) on the Doctor details page. */
    @Suppress("UNUSED_PARAMETER")
    fun presentDoctorResult(
        session: MenuSession, sessionStatus: NovaCommandCenterHostStatus, ai: NovaDoctorAi?, client: PolarisApiClient, host: NovaCommandCenterHostStatus,
        prefs: SharedPreferences, generation: Long, result: PolarisDoctorActionResult, receipt: DoctorActionReceipt?,
    ) {
        doctorResultDetail = receipt?.let { DoctorActionReceiptProjection.project(it).effectMessage } ?: openDoctorResultMessage(this, result)
        // An action whose effect the host checks later posts that check.
        if (receipt != null && ai != null) NovaQuickMenuLambda27(this, client, generation, session, host, sessionStatus, prefs, ai)(receipt)
    }

    /** Takes the host's latest session status into [host] and rebuilds the open page. */
    fun refreshState(host: NovaCommandCenterHostStatus) {
        acceptRefreshedSessionStatus(host)
        host.publish()
    }

    /** The HUD opacity picked last, until its write is saved. */
    private val pendingHudOpacity = Ref.ObjectRef<Int?>()

    /** Settings writes still on their way to the host, by key; one leaves before the menu refreshes. */
    internal val pendingWrites = HashMap<String, Runnable>()

    /** Runs [write] once the picks of [key] pause: a newer pick within the settle time replaces it. */
    fun writeAfterSteps(key: String, write: () -> Any?) {
        val view = game.window.decorView
        pendingWrites.remove(key)?.let(view::removeCallbacks)
        val run = Runnable { pendingWrites.remove(key); write() }
        pendingWrites[key] = run
        view.postDelayed(run, WRITE_SETTLE_MS)
    }

    /** The HUD opacity [percent] is saved: the HUD shows it and the menu page follows. */
    fun openHudOpacitySaved(pending: Ref.ObjectRef<Int?>, percent: Int, session: MenuSession, host: NovaCommandCenterHostStatus) {
        game.novaHud?.publishState()
        NovaQuickMenuLambda51(this, percent, pending, session, host, 2)()
    }

    fun openMenuOpacitySaved(pending: Ref.ObjectRef<Int?>, percent: Int, session: MenuSession, host: NovaCommandCenterHostStatus) =
        NovaQuickMenuLambda51(this, percent, pending, session, host, 2)()

    fun openAcceptRefreshedSessionStatus(host: NovaCommandCenterHostStatus) = acceptRefreshedSessionStatus(host)

    fun openRequestIsCurrent(request: DoctorActionRequestIdentity) = requestIsCurrent(request)

    fun openDoctorActionStale(request: DoctorActionRequestIdentity) = clearDoctorActionIfCurrent(request)

    fun openDoctorVerificationDeferred(request: DoctorActionRequestIdentity) = clearDoctorActionIfCurrent(request)

    /** The receipt [request] checks, while it is the stored one of the request's scope and run. */
    private fun receiptOf(request: DoctorActionRequestIdentity): DoctorActionReceipt? =
        doctorReceipt?.takeIf { it.scopeId == request.scopeId && it.runId == request.runId && request.scopeId == doctorReceiptScopeId && request.generation == doctorActionGeneration }

    /** Puts [request]'s check off by the verification delay, counting the attempt; null when the receipt moved on. */
    fun openDeferDoctorVerification(prefs: SharedPreferences, request: DoctorActionRequestIdentity): DoctorActionReceipt? = synchronized(doctorActionLock) {
        val now = System.currentTimeMillis()
        receiptOf(request)?.takeIf { it.verificationPending }?.copy(
            verificationDueAtEpochMs = now + VERIFICATION_DELAY_MS, verificationAttemptCount = receiptOf(request)!!.verificationAttemptCount + 1, updatedAtEpochMs = now,
        )?.also {
            doctorReceipt = it
            DoctorActionReceiptStore.saveReplacing(prefs, it, emptySet())
        }
    }

    /** Stores the host's check of [request]'s run: its state and message replace the receipt's, which keeps its undo. */
    fun openStoreDoctorResult(prefs: SharedPreferences, request: DoctorActionRequestIdentity, result: PolarisDoctorActionResult): DoctorActionReceipt? =
        synchronized(doctorActionLock) {
            if (result.scopeContractValid && (result.appSessionId != request.appSessionId || result.sessionGeneration != request.sessionGeneration)) return null
            val current = receiptOf(request) ?: return null
            current.copy(state = result.state, message = result.message.ifBlank { current.message }.take(2048), verificationActionId = result.verificationActionId,
                verificationAttemptCount = current.verificationAttemptCount + 1, updatedAtEpochMs = System.currentTimeMillis()).also {
                doctorReceipt = it
                DoctorActionReceiptStore.saveReplacing(prefs, it, emptySet())
            }
        }

    /** Hands the check's outcome to the menu; without the stream's client it only ends the request. */
    fun openFinishDoctorVerification(
        request: DoctorActionRequestIdentity, result: PolarisDoctorActionResult?, receipt: DoctorActionReceipt?, generation: Long, session: MenuSession,
        sessionStatus: NovaCommandCenterHostStatus, ai: NovaDoctorAi, apiClient: PolarisApiClient?, host: NovaCommandCenterHostStatus, prefs: SharedPreferences,
    ) {
        if (apiClient == null) return clearDoctorActionIfCurrent(request)
        NovaQuickMenuPresentResult(this, request, result, receipt, generation, session, host, ai, apiClient, sessionStatus, prefs)()
    }

    /** Hands an action's outcome to the open menu: a failure shows its message; [publishState] redraws the open page. */
    inner class Adapter {
        @Suppress("UNUSED_PARAMETER")
        fun commitActionResult(inputRevision: Long, inputSlot: Int, navigationGeneration: Long, success: Boolean, message: String) {
            if (!success) NovaSkyQuiet.showError(game, message.ifBlank { game.getString(R.string.nova_quick_menu_doctor_failed) }, session?.anchor)
        }

        fun publishState() = doctorMenuRefreshRegistry.dispatch()
    }

    /** The open menu's adapter, or null while the menu is closed. */
    val adapter: Adapter? get() = session?.let { Adapter() }

    /** True while [session] of menu generation [generation] still shows; [invalidSessionView] is the view that a stale session would leave. */
    @Suppress("UNUSED_PARAMETER")
    fun hasOpenSurface(session: MenuSession, generation: Long, invalidSessionView: NovaQuickMenuView): Boolean =
        doctorMenuRefreshRegistry.isCurrent(generation) && showingNow(session)

    /**
     * Asks the host's AI to explain its current doctor reading (NovaQuickMenuLambda15 case 0), while
     * the Doctor details page is on top and no doctor action is pending.
     */
    fun explainDoctorReading() {
        val opened = session ?: return
        val ai = opened.doctorAi ?: return
        val client = game.novaApiClient ?: return
        val connection = game.conn ?: return
        NovaQuickMenuLambda15(this, client, ai, client, connection, opened.generation, opened)()
    }

    /** True while the explanation's [client] and [connection] are still the stream's and the menu is open. */
    fun openDoctorAiTelemetry(note: (() -> Unit)?, client: PolarisApiClient?, connection: NvConnection?): Boolean {
        note?.invoke()
        return session != null && game.novaApiClient === client && game.conn === connection
    }

    /** The "More controls" page: the stream's controls and the Nova HUD's. */
    fun moreControls(): ArrayList<CommandCenterSection> {
        val stay = { key: String, label: String, run: () -> Unit -> NovaMenuItem.Action(key, label, closesPanel = false, onClick = run) }
        return arrayListOf(
            CommandCenterSection(null, listOfNotNull(
                mouseModePage()?.let { NovaMenuItem.Opens("mouse", game.getString(R.string.nova_cc_mouse_mode)) { mouseModePage()!! } },
                NovaMenuItem.Action("keyboard", game.getString(R.string.nova_cc_keyboard), onClick = { NovaQuickMenuAction(this, 8)() }),
                NovaMenuItem.Action("full-keyboard", game.getString(R.string.nova_cc_full_keyboard), onClick = { NovaQuickMenuAction(this, 4)() }),
                NovaMenuItem.Action("onscreen", game.getString(R.string.nova_cc_onscreen_controls), onClick = { NovaQuickMenuLambda1(this, 7)(game.keyBoardController?.shown != true) }),
                NovaMenuItem.Action("paste", game.getString(R.string.nova_cc_paste), onClick = { NovaQuickMenuAction(this, 7)() }),
                stay("rotate", game.getString(R.string.nova_cc_rotate)) { NovaQuickMenuAction(this, 5)() },
                stay("zoom", game.getString(R.string.nova_cc_zoom)) { NovaQuickMenuLambda1(this, 5)(!game.isZoomModeEnabled) },
                stay("floating-button", game.getString(R.string.nova_cc_floating_button)) { NovaQuickMenuLambda1(this, 6)(game.floatingMenuButton?.visibility != View.VISIBLE) },
                stay("touch-sensitivity", game.getString(R.string.nova_cc_touch_sensitivity)) { NovaQuickMenuLambda1(this, 8)(!game.prefConfig.enableTouchSensitivity) },
                stay("players", game.getString(R.string.nova_cc_reassign_players)) { session?.let { NovaQuickMenuLambda8(this, it, 2)() } },
                serverCommandsItem(),
            )),
            CommandCenterSection(game.getString(R.string.nova_cc_hud), listOf(
                stay("hud", game.getString(if (game.isNovaHudShowing()) R.string.nova_cc_hud_hide else R.string.nova_cc_hud_show)) { game.toggleNovaHud() },
            ) + NovaHudMode.entries.map { mode ->
                stay("hud-mode-${mode.name.lowercase()}", game.getString(R.string.nova_cc_hud_mode, mode.name.lowercase())) {
                    NovaQuickMenuLambda29(this, hostStatus, 0)(mode)
                }
            } + NovaHudCorner.entries.map { corner ->
                stay("hud-corner-${corner.name.lowercase()}", game.getString(R.string.nova_cc_hud_corner, corner.name.lowercase().replace('_', ' '))) {
                    NovaQuickMenuLambda29(this, hostStatus, 1)(corner)
                }
            } + NovaHudPreferences.OPACITY_PRESETS.map { percent ->
                stay("hud-opacity-$percent", game.getString(R.string.nova_cc_hud_opacity, percent)) {
                    session?.let { NovaQuickMenuLambda34(pendingHudOpacity, this, hostStatus, it, 0)(percent) }
                }
            }),
        )
    }

    private fun quickKeys(): List<NovaCommandCenterKey> = listOf(
        NovaCommandCenterKeys.key(game, "esc", R.string.nova_cc_key_esc, 27),
        NovaCommandCenterKeys.key(game, "win", R.string.nova_cc_key_win, 91),
        NovaCommandCenterKeys.key(game, "alt-enter", R.string.nova_cc_key_alt_enter, 164, 13),
        NovaCommandCenterKeys.key(game, "alt-f4", R.string.nova_cc_key_alt_f4, 164, 115),
        NovaCommandCenterKeys.key(game, "f11", R.string.nova_cc_key_f11, 122),
        NovaCommandCenterKeys.key(game, "insert", R.string.nova_cc_key_insert, 45),
        NovaCommandCenterKeys.key(game, "ctrl-v", R.string.nova_cc_key_ctrl_v, 162, 86),
        NovaCommandCenterKeys.key(game, "ctrl-1", R.string.nova_cc_key_ctrl_1, 162, 49),
        NovaCommandCenterKeys.key(game, "ctrl-2", R.string.nova_cc_key_ctrl_2, 162, 50),
    )

    /** A key row: the menu closes, then the key's codes go to the host. */
    private fun keyItem(key: NovaCommandCenterKey): NovaMenuItem = NovaMenuItem.Action(key.key, key.label) {
        val connection = game.conn
        closeSession()
        if (connection != null && game.canSendCommandKeys()) sendKeysWithFocus(key.codes, game.novaApiClient, connection)
    }

    /**
     * State of one opened menu: the controller device and root key it was opened
     * with, its anchor view, and the Doctor-AI jobs and listener tied to it.
     */
    class MenuSession(
        val device: GenericControllerContext,
        val rootKey: String
    ) {
        /**
         * Held weakly so the session does not keep the anchor view alive; anchor then reads null.
         */
        var anchorRef: WeakReference<View>? = null
        var bitrateJob: Job? = null
        /** Follows the host's session status while the menu is open. */
        var statusJob: Job? = null
        var doctorAi: NovaDoctorAi? = null
        var doctorAiPageJob: Job? = null
        var doctorAiUiJob: Job? = null
        /**
         * Removes the Doctor-AI listener; the observer invokes it on destroy, then clears it.
         */
        var doctorAiUnlisten: (() -> Unit)? = null
        var scope: NovaPageScopeImpl? = null
        /** The menu generation this session opened. */
        var generation = 0L

        /** The anchor view, or null once it has been released. */
        val anchor: View?
            get() = anchorRef?.get()

        /** The root page's state and callbacks, while the stream's host answers the command center. */
        var rootState: MutableStateFlow<NovaQuickMenuUiState>? = null
        var rootCallbacks: NovaQuickMenuCallbacks? = null
        /** Rebuilds [rootState] (the first commit's NovaQuickMenuLambda16). */
        var rootRefresh: (() -> Unit)? = null
        /** Rebuilds [rootState] on each change of the session's Doctor AI. */
        var rootJob: Job? = null
        /** The root state's holders (openBuildState's flags, in its order), read again as the host's status changes. */
        var flags: Array<Ref.BooleanRef>? = null
    }

    /**
     * The generation of the open menu: callbacks of an older or closed menu find isCurrent false;
     * [dispatch] runs [onDispatch].
     */
    class RefreshRegistry(private val onDispatch: () -> Unit) {
        var generation = 0L
            private set
        private var open = false

        @Synchronized fun open(): Long { open = true; return ++generation }
        @Synchronized fun isCurrent(generation: Long): Boolean = open && this.generation == generation
        /** Ends [generation]; true if it was the open one. */
        @Synchronized fun close(generation: Long): Boolean = isCurrent(generation).also { if (it) open = false }
        fun dispatch() = onDispatch()
    }

    companion object {
        private const val KEY_DOWN: Byte = 0x03
        private const val KEY_UP: Byte = 0x04

        /** The key codes of a quick key, as the host's virtual keys. */
        @JvmStatic
        fun openKeys(vararg codes: Int): ShortArray = ShortArray(codes.size) { codes[it].toShort() }

        /** Rebuilds the open menu page from [status]. */
        fun refreshState(status: NovaCommandCenterHostStatus) = status.publish()

        /** True while [identity] belongs to the host session this stream still shows. */
        @JvmStatic
        fun openRequestIsCurrent(menu: NovaQuickMenu, identity: DoctorActionRequestIdentity): Boolean =
            menu.game.lastPolarisSessionStatus?.let { it.appSessionId == identity.appSessionId && it.sessionGeneration == identity.sessionGeneration } == true

        /** What a finished doctor action shows: the host's message, or its state when it sent none. */
        @JvmStatic
        fun openDoctorResultMessage(menu: NovaQuickMenu, result: PolarisDoctorActionResult): String =
            result.message.ifBlank { result.state }

        /** How long after an action the host checks its effect, and how long a receipt is kept. */
        private const val VERIFICATION_DELAY_MS = 5_000L
        private const val WRITE_SETTLE_MS = 300L
        private const val RECEIPT_LIFETIME_SECONDS = 6 * 60 * 60L

        /** Runs [action] after a haptic tick, unless the user turned haptics off. */
        @JvmStatic
        fun openHaptic(menu: NovaQuickMenu, action: () -> Any?) {
            val view = menu.game.window.decorView
            if (PreferenceManager.getDefaultSharedPreferences(view.context).getBoolean("nova_haptic_feedback", true)) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
            action()
        }

        @JvmStatic
        fun requestIsCurrent(menu: NovaQuickMenu, identity: DoctorActionRequestIdentity) = menu.requestIsCurrent(identity)

        @JvmStatic
        fun storeDoctorResult(menu: NovaQuickMenu, prefs: SharedPreferences, identity: DoctorActionRequestIdentity, result: PolarisDoctorActionResult) =
            menu.storeDoctorResult(prefs, identity, result)

        @JvmStatic
        fun acceptRefreshedSessionStatus(menu: NovaQuickMenu, host: NovaCommandCenterHostStatus) = menu.acceptRefreshedSessionStatus(host)

        @JvmStatic
        fun presentDoctorResult(
            menu: NovaQuickMenu, session: MenuSession, host: NovaCommandCenterHostStatus, ai: NovaDoctorAi?, client: PolarisApiClient,
            sessionStatus: NovaCommandCenterHostStatus, prefs: SharedPreferences, generation: Long, result: PolarisDoctorActionResult, receipt: DoctorActionReceipt,
        ) = menu.presentDoctorResult(session, sessionStatus, ai, client, host, prefs, generation, result, receipt)

        /** A request of [actionId] on run [runId] in the receipt's scope and the host's session, or null without them. */
        @JvmStatic
        fun openRequestIdentity(menu: NovaQuickMenu, host: NovaCommandCenterHostStatus, runId: String, actionId: String): DoctorActionRequestIdentity? {
            val status = host.status ?: return null
            synchronized(menu.doctorActionLock) {
                val scopeId = menu.doctorReceiptScopeId ?: return null
                return DoctorActionRequestIdentity(scopeId, runId, menu.doctorActionGeneration, status.appSessionId, status.sessionGeneration, actionId, UUID.randomUUID().toString())
            }
        }

        /**
         * Runs the doctor's offered action (after the user confirms, when the host asks for it) while
         * menu generation [generation] shows; [busy] holds off a second one until it ends.
         */
        @JvmStatic
        fun runDoctorAction(
            generation: Long, prefs: SharedPreferences, client: PolarisApiClient, snapshot: NovaCommandCenterHostStatus, status: NovaCommandCenterHostStatus,
            ai: NovaDoctorAi, session: MenuSession, menu: NovaQuickMenu, busy: Ref.BooleanRef,
        ) {
            val doctor = snapshot.status?.doctor ?: return
            if (busy.element || !menu.doctorMenuRefreshRegistry.isCurrent(generation) || !menu.showingNow(session)) return
            val run = {
                busy.element = true
                menu.game.launchRuntimeIo("NovaQuickMenuDoctorAction") {
                    try { menu.executeConfirmedDoctorAction(client, client, doctor, ai, prefs, status, snapshot, session, generation) } finally { busy.element = false }
                }
                Unit
            }
            if (!doctor.requiresConfirmation) return run()
            menu.surfaces.panel.push(NovaCommonPage.Confirm("command-center-doctor-confirm", menu.game.getString(R.string.nova_cc_diagnose_stream),
                AnnotatedString(doctor.actionId), menu.game.getString(R.string.nova_cc_doctor_keep), menu.game.getString(R.string.nova_cc_doctor_apply), false,
                { menu.surfaces.panel.pop(); run() }, null, 0x80))
        }

        @JvmStatic
        fun openRunDoctorAction(
            generation: Long, prefs: SharedPreferences, client: PolarisApiClient, snapshot: NovaCommandCenterHostStatus, status: NovaCommandCenterHostStatus,
            ai: NovaDoctorAi, session: MenuSession, menu: NovaQuickMenu, busy: Ref.BooleanRef,
        ) = runDoctorAction(generation, prefs, client, snapshot, status, ai, session, menu, busy)

        /** Undoes [receipt]'s run on the host while its scope is current and no other doctor action is pending. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun openUndoDoctorRun(
            generation: Long, prefs: SharedPreferences, client: PolarisApiClient?, receipt: DoctorActionReceipt, host: NovaCommandCenterHostStatus,
            status: NovaCommandCenterHostStatus, ai: NovaDoctorAi, session: MenuSession, menu: NovaQuickMenu,
        ) {
            val polaris = client ?: return
            val identity = openRequestIdentity(menu, host, receipt.runId, receipt.undoActionId) ?: return
            if (!menu.doctorActionPendingRegistry.begin(identity.generation)) return
            menu.game.launchRuntimeIo("NovaQuickMenuDoctorUndo") {
                undoDoctorRun(polaris, receipt.runId.startsWith("recovery-run-"), identity, menu, receipt, host, prefs, session, generation)
            }
        }

        @JvmStatic
        fun openRefreshState(status: NovaCommandCenterHostStatus) = refreshState(status)

        @JvmStatic
        fun openBitrateMenuCurrent(menu: NovaQuickMenu, client: PolarisApiClient?, connection: NvConnection?, generation: Long, session: MenuSession) =
            com.calmerix.nova.ui.openBitrateMenuCurrent(menu, client, connection, generation, session)

        /** Retires [ai]'s explanation, then asks [change] to step the stream's bitrate by [direction] or set it to [requestedKbps]. */
        @JvmStatic
        fun openChangeBitrate(ai: NovaDoctorAi, change: GameLambda84, token: NovaLiveBitrateToken, direction: Int? = null, requestedKbps: Int? = null) {
            ai.retire()
            change(token, direction, requestedKbps)
        }

        /** Copies the HUD's figures to the clipboard; [copied] tells the menu's state that they were. */
        @JvmStatic
        fun copyDiagnostics(menu: NovaQuickMenu, copied: Ref.BooleanRef, status: NovaCommandCenterHostStatus) {
            val text = menu.game.novaHud?.diagnosticsText() ?: return
            menu.game.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("Nova HUD", text))
            copied.element = true
        }

        private fun modifierBit(key: Short): Int = when (key.toInt()) {
            0xA0 -> 0x01
            0xA2 -> 0x02
            0xA4 -> 0x04
            0x5B -> 0x08
            else -> 0
        }
    }

    /** "Report this moment": freezes the stream's state, writes the redacted report and offers it to share. */
    val momentReporter: NovaMomentReporter by lazy {
        @Suppress("UNCHECKED_CAST")
        NovaMomentReporter(
            runtime,
            NovaQuickMenuAction(this, 0) as () -> NovaMomentReporter.Frozen?,
            NovaQuickMenuLambda1(this, 0) as (NovaMomentReporter.Frozen) -> File?,
            NovaQuickMenuLambda1(this, 1) as (NovaMomentReporter.Saved?) -> Unit,
            NovaQuickMenuLambda1(this, 3) as (File) -> NovaMomentShare.Result,
            NovaQuickMenuLambda1(this, 4) as (NovaMomentReporter.Outcome) -> Unit,
            game::canReportMoment,
            { Intent(Intent.ACTION_SEND).setType("text/markdown").resolveActivity(game.packageManager) != null },
        )
    }

    /** Offers a saved moment report to share, when some app can take it. */
    fun offer(saved: NovaMomentReporter.Saved) {
        NovaQuickMenuSyntheticLambda11(this, saved, 11)()
    }

    /** The page the panel shows on top; the root page while the panel is closed. */
    val currentPage: NovaPage get() = surfaces.panel.top?.page as? NovaPage ?: rootPlace

    /** The key of the root page the panel shows, or null while it is closed. */
    val activeRootKey: String? get() = (surfaces.panel.entries.firstOrNull()?.page as? NovaPage)?.key

    /** Retires the open session's Doctor AI, so no explanation in flight reaches the menu. */
    fun retireDoctorAi() {
        session?.doctorAi?.retire()
    }

    /** The working baseline of this stream, made by the first commit's action once it is asked for. */
    private var workingBaselineFlow: NovaWorkingBaselineFlow? = null
    val workingBaseline: NovaWorkingBaselineFlow
        get() = workingBaselineFlow ?: (NovaQuickMenuAction(this, 6)() as NovaWorkingBaselineFlow).also { workingBaselineFlow = it }

    /** Makes writes still in flight stale and drops the redraw of a page that has gone. */
    fun retireWorkingBaseline() {
        val flow = workingBaselineFlow ?: return
        flow.generation++
        flow.onWriteFinished = null
    }

    /** The menu opacity picked last, until its write is saved. */
    private val pendingMenuOpacity = Ref.ObjectRef<Int?>()

    /**
     * Builds [opened]'s root page: its state (the first commit's buildState, rebuilt by
     * NovaQuickMenuLambda16 on each refresh and by collectMenuUiState as the Doctor AI changes) and
     * the callbacks its rows hand their actions to.
     */
    private fun openRoot(opened: MenuSession, client: PolarisApiClient) {
        val connection = game.conn ?: return
        val ai = opened.doctorAi ?: return
        val prefs = PreferenceManager.getDefaultSharedPreferences(game)
        val f = Array(10) { Ref.BooleanRef() }
        val clearResult = Ref.ObjectRef<String?>()
        val keys = quickKeys()
        val state = MutableStateFlow(openBuildState(this, hostStatus, client, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], clearResult, f[8], prefs,
            pendingHudOpacity, pendingMenuOpacity, keys, hostStatus, client, connection, f[9], ai))
        opened.rootState = state
        opened.flags = f
        opened.rootRefresh = NovaQuickMenuLambda16(state, this, hostStatus, client, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], clearResult, f[8], prefs,
            pendingHudOpacity, pendingMenuOpacity, keys, hostStatus, client, connection, f[9], ai, 0)
        opened.rootJob = game.lifecycleScope.launch {
            collectMenuUiState(ai.state, state, this@NovaQuickMenu, opened.generation, hostStatus, client, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7],
                clearResult, f[8], prefs, pendingHudOpacity, pendingMenuOpacity, keys, hostStatus, client, connection, f[9], ai)
        }
        val details = { focus: Boolean -> NovaQuickMenuSyntheticLambda13(this, opened.generation, opened)(focus); Unit }
        // The live bitrate's steps and its recommendation change the rate as the exact form does (openChangeBitrate).
        val change = GameLambda84(game, NovaQuickMenuBitrateAction(this, client, connection, opened.generation, opened), client, connection, 0)
        opened.rootCallbacks = NovaQuickMenuCallbacks(
            onDismiss = ::dismiss,
            onDisconnect = { NovaQuickMenuAction(this, 1)() },
            // End stream follows the first commit's end-session rule (NovaQuickMenuOpenAction's second form, cases 1 to 6).
            onEndStream = NovaQuickMenuSyntheticLambda11(this, NovaCommandCenterEndSession(NovaQuickMenuOpenAction(2, game) as () -> Boolean, { hostStatus.status },
                NovaQuickMenuOpenAction(3, game) as () -> Boolean, { session === opened }, NovaQuickMenuOpenAction(4, this) as () -> Unit,
                NovaQuickMenuOpenAction(5, game) as () -> Unit, NovaQuickMenuOpenAction(6, game) as () -> Unit,
                NovaQuickMenuLambda8(this, opened, 1) as () -> Unit, NovaQuickMenuLambda8(this, opened, 0) as () -> Unit), 0) as () -> Unit,
            onStability = { details(false) },
            onStreamDetails = details,
            onDoctorDetails = { NovaQuickMenuLambda14(this, opened.generation, opened, 0)() },
            onDoctorExplain = ::explainDoctorReading,
            onTechnicalDetails = { NovaQuickMenuLambda14(this, opened.generation, opened, 1)() },
            onLiveTuning = { openBitrateForm() },
            onSyncStatus = { NovaQuickMenuLambda7(ai, client, this, opened, hostStatus, hostStatus)() },
            onToggleAdvanced = { f[6].element = !f[6].element; opened.rootRefresh?.invoke() },
            onClearGameProfile = { NovaQuickMenuLambda21(ai, client, f[7], this, hostStatus, hostStatus, clearResult, 0)() },
            onMangoHud = { NovaQuickMenuLambda21(ai, client, f[4], this, opened, hostStatus, hostStatus)() },
            onBitrateStep = { up, _ -> openChangeBitrate(ai, change, game.novaLiveBitrate.state.value.token, if (up) 1 else -1) },
            onBitrateExact = { openBitrateForm() },
            onBitrateRecommended = { token -> game.novaLiveBitrate.state.value.rate.recommendedKbps?.let { openChangeBitrate(ai, change, token, requestedKbps = it) } },
            onQuickKey = { NovaQuickMenuLambda26(this, client, connection, 0)(it) },
            onOverlayAction = { id -> NovaQuickMenuLambda28(opened.generation, prefs, client, hostStatus, hostStatus, ai, opened, this, f[9])(id) },
            onHudModeSelect = { NovaQuickMenuLambda29(this, hostStatus, 0)(it) },
            onHudPreview = {},
            onHudPositionSelect = { NovaQuickMenuLambda29(this, hostStatus, 1)(it) },
            onHudPositionReset = { NovaQuickMenuLambda29(this, hostStatus, 1)(NovaHudCorner.TOP_LEFT) },
            onDoctorUndo = { NovaQuickMenuLambda33(this, hostStatus, ai, client, hostStatus, prefs, opened, opened.generation, 0)() },
            onHudOpacityChange = { NovaQuickMenuLambda34(pendingHudOpacity, this, hostStatus, opened, 0)(it.toInt()) },
            onMenuOpacityChange = { NovaQuickMenuLambda34(pendingMenuOpacity, this, hostStatus, opened, 1)(it.toInt()) },
            onControlAction = NovaQuickMenuLambda37(this, opened, state, hostStatus, client, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], clearResult, f[8], prefs, pendingHudOpacity, pendingMenuOpacity, keys, hostStatus, client, connection, f[9], ai),
            onSessionAction = NovaQuickMenuLambda37(this, opened, state, hostStatus, client, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], clearResult, f[8], prefs, pendingHudOpacity, pendingMenuOpacity, keys, hostStatus, client, connection, f[9], ai),
        )
    }

    /** Opens the keys page: every quick key. */
    fun openMoreKeys() = surfaces.panel.push(CommandCenterPage.Keys(game.getString(R.string.nova_cc_more_keys), listOf(CommandCenterSection(null, quickKeys().map(::keyItem)))))

    /** Opens the "More controls" page. */
    fun openMoreControls() = surfaces.panel.push(CommandCenterPage.MoreControls(game.getString(R.string.nova_cc_more_controls), moreControls()))

    /**
     * Opens the working baseline's page (NovaWorkingBaselinePages): save or replace, compare and
     * clear; a finished write reopens it with the flow's new state.
     */
    fun openWorkingBaseline() {
        val pages = NovaWorkingBaselinePages(game, workingBaseline, { NovaSkyQuiet.show(game, it) }, { page ->
            if ((surfaces.panel.top?.page as? NovaPage)?.key == page.key) surfaces.panel.replaceTop(page)
        }, { refreshState(hostStatus) })
        surfaces.panel.push(pages.menu())
    }

    /** Closes [session]'s menu, then runs [action] once the stream has its focus back. */
    fun closeThenOnStream(session: MenuSession, action: Function0<*>) {
        dismiss(session)
        game.window.decorView.post { action() }
    }

    /**
     * Draws [page] of the stream's panel: the first commit's page router (NovaQuickMenuLambda39) while the
     * open session has its root state; the server commands and more controls pages, and a menu without
     * the host's client, as rows.
     */
    @androidx.compose.runtime.Composable
    fun PageContent(scope: NovaPageScopeImpl, page: NovaPage) {
        val opened = session
        val state = opened?.rootState
        val callbacks = opened?.rootCallbacks
        if (opened == null || state == null || callbacks == null || page is CommandCenterPage.ServerCommands || page is CommandCenterPage.MoreControls) {
            NovaQuickMenuContent(scope, page, this)
        } else {
            androidx.compose.runtime.remember(opened, state, callbacks) { NovaQuickMenuLambda39(opened, state, callbacks, this) }(scope, page)
        }
    }

    /** The game's optimizer profile reset ended with [cleared] (null: the host did not answer): the page shows it. */
    @Suppress("UNCHECKED_CAST")
    fun applyOptimizerProfileCleared(busy: Ref.BooleanRef, cleared: Boolean?, pending: Ref.ObjectRef<*>, status: NovaCommandCenterHostStatus) {
        busy.element = false
        (pending as Ref.ObjectRef<Any?>).element = cleared
        status.publish()
    }

    /** A Stream Doctor repair (action or undo) was sent and has not finished. */
    val doctorRepairPending: Boolean get() = doctorActionPendingRegistry.isPending()

    /** The doctor's last action still awaits its verification. */
    fun doctorActionEngaged(): Boolean = synchronized(doctorActionLock) { doctorReceipt?.verificationPending == true }
}

/** Hands [reading] to [ai] as the context of this stream's client and connection, while [menu] is open. */
internal fun observeDoctorAi(ai: NovaDoctorAi, client: PolarisApiClient, connection: NvConnection, menu: NovaQuickMenu, reading: DoctorAiReading) {
    if (menu.session?.doctorAi === ai) ai.observe(DoctorAiContext(client, connection, reading))
}

internal fun openObserveDoctorAi(ai: NovaDoctorAi, client: PolarisApiClient, connection: NvConnection, menu: NovaQuickMenu, reading: DoctorAiReading) =
    observeDoctorAi(ai, client, connection, menu, reading)

/**
 * True while the menu generation [generation] and [session] are still the open ones and the stream
 * still has [client] and [connection].
 */
internal fun openBitrateMenuCurrent(menu: NovaQuickMenu, client: PolarisApiClient?, connection: NvConnection?, generation: Long, session: NovaQuickMenu.MenuSession): Boolean =
    menu.doctorMenuRefreshRegistry.isCurrent(generation) && menu.showingNow(session) && menu.game.novaApiClient === client && menu.game.conn === connection

/** The command center's views that a stale session may leave open. */
enum class NovaQuickMenuView { DOCTOR }

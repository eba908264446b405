package com.calmerix.nova

import android.Manifest
import android.app.AlertDialog
import androidx.activity.result.contract.ActivityResultContracts
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ComposeView
import androidx.preference.PreferenceManager
import com.calmerix.nova.ui.NovaHaptics
import com.calmerix.nova.ui.NovaHostConsoleLink
import com.calmerix.nova.ui.NovaHostConsolePage
import com.calmerix.nova.ui.NovaHostSheetKtExternalSyntheticLambda0
import com.calmerix.nova.ui.NovaHostSheetLambda0
import com.calmerix.nova.ui.`NovaHostSheetMenu$$ExternalSyntheticLambda0`
import com.calmerix.nova.ui.NovaQuickMenuExternalSyntheticLambda46
import com.calmerix.nova.ui.NovaSpacesCopy
import com.calmerix.nova.ui.NovaSteamControls
import com.calmerix.nova.ui.NovaHostSheetTarget
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.ui.panel.NovaPanelFrame
import com.calmerix.nova.ui.panel.NovaPanelState
import com.calmerix.nova.ui.panel.of
import com.calmerix.nova.utils.ServerHelper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmerix.nova.computers.ComputerManagerListener
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.grid.PcGridAdapter
import com.calmerix.nova.manager.HostPowerAction
import com.calmerix.nova.manager.HostSleepSequence
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.http.PairingManager
import com.calmerix.nova.nvstream.wol.WakeOnLanSender
import com.calmerix.nova.pre.R
import com.calmerix.nova.runtime.NovaRuntimeTasks
import com.calmerix.nova.utils.Dialog
import com.calmerix.nova.utils.ShortcutHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.calmerix.nova.preferences.NovaUpdateRelease
import com.calmerix.nova.ui.panel.NovaAction

/** The launcher: the hosts the app knows, with their state, and what the user does with a host. */
class PcView : NovaActivity() {
    /** A Steam Controller drives the launcher's focus while it is resumed. */
    @JvmField val nativeControllerInput = com.calmerix.nova.binding.input.NativeControllerLibraryInput(this)
    class HostPowerTouchDelegate(bounds: Rect, delegateView: View) : TouchDelegate(bounds, delegateView)

    /**
     * The defaults mean no focused action, no host and not in manage mode.
     */
    data class HostsFocus(val actionId: Int = View.NO_ID, val uuid: String? = null, val manage: Boolean = false)

    var viewModel: PcViewModel? = null
    val pcViewModel: PcViewModel get() = viewModel!!
    lateinit var pcGridAdapter: PcGridAdapter
    lateinit var shortcutHelper: ShortcutHelper
    @Volatile var managerBinder: ComputerManagerService.ComputerManagerBinder? = null
    var noPcFoundLayout: View? = null
    @Volatile var freezeUpdates = true
    var inForeground = false
    private var serverFilter = 0
    private var pairingDialog: AlertDialog? = null
    val hostSleepSequence = HostSleepSequence()
    /** Set when a finished hold put the host to sleep, so the click that ends the hold is swallowed. */
    var hostSleepHoldConsumed = false
    /** The end of the running sleep countdown, while one is scheduled. */
    var hostSleepPending: Runnable? = null
    /** Set before a theme change recreates the screen, so focus goes back to the theme control. */
    var returnFocusToTheme = false
    /** Set once the computer manager service is bound, until it is unbound. */
    private var serviceBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val localBinder = binder as ComputerManagerService.ComputerManagerBinder
            Thread {
                localBinder.waitForReady()
                runOnUiThread {
                    managerBinder = localBinder
                    startComputerUpdates()
                }
            }.start()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            managerBinder = null
        }
    }

    /**
     * Each polled host goes into the view model, which the list observes. A poll knows nothing of
     * the host's library, so a probed state stays; a paired online host whose state is unknown is
     * probed for a Polaris game library.
     */
    private val computerListener = object : ComputerManagerListener {
        override fun notifyComputerUpdated(details: ComputerDetails) {
            lifecycleScope.launch(Dispatchers.Main) {
                // A poll of a host removed meanwhile lands too late: the host stays out of the list.
                if (managerBinder?.getComputer(details.uuid) == null) return@launch
                val known = pcViewModel.pcViewState.value.computers.firstOrNull { it.details.uuid == details.uuid }?.details?.libraryState
                val state = if (details.libraryState == ComputerDetails.LibraryState.UNKNOWN) known ?: details.libraryState else details.libraryState
                pcViewModel.addOrUpdateComputer(details.copy(libraryState = state))
                maybeProbeLibraryReadiness(PcViewModel.ComputerObject(details.copy(libraryState = state)))
            }
        }
    }

    /** Hosts whose library probe is running. */
    private val libraryProbes = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pc_view)
        addContentView(ComposeView(this).apply { setContent { NovaComposeTheme { PanelFrame() } } },
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        viewModel = ViewModelProvider(this)[PcViewModel::class.java]
        shortcutHelper = ShortcutHelper(this)
        pcGridAdapter = PcGridAdapter()
        pcGridAdapter.onItemClickListener = PcViewExternalSyntheticLambda47(this)
        findViewById<RecyclerView>(R.id.pcRecyclerView)!!.apply {
            layoutManager = LinearLayoutManager(this@PcView)
            adapter = pcGridAdapter
        }
        noPcFoundLayout = findViewById(R.id.no_pc_found_layout)
        findViewById<View>(R.id.addPcButton)!!.setOnClickListener(PcViewExternalSyntheticLambda30(this))
        findViewById<View>(R.id.emptyAddPcButton)!!.setOnClickListener(PcViewExternalSyntheticLambda41(this))
        findViewById<View>(R.id.refreshButton)!!.setOnClickListener(PcViewExternalSyntheticLambda29(this))
        findViewById<View>(R.id.libraryButton)!!.setOnClickListener(PcViewExternalSyntheticLambda40(this))
        findViewById<View>(R.id.serverFilterAll)!!.setOnClickListener(PcViewExternalSyntheticLambda39(this))
        findViewById<View>(R.id.serverFilterOnline)!!.setOnClickListener(PcViewExternalSyntheticLambda34(this))
        findViewById<View>(R.id.serverFilterPaired)!!.setOnClickListener(PcViewExternalSyntheticLambda35(this))
        findViewById<View>(R.id.serverFilterOffline)!!.setOnClickListener(PcViewExternalSyntheticLambda36(this))
        findViewById<View>(R.id.hostPowerButton)!!.apply {
            setOnClickListener(PcViewSleepClickListener(this@PcView))
            setOnKeyListener(PcViewKeyListener(0, this@PcView))
            setOnTouchListener(PcViewTouchListener(0, this@PcView))
        }
        findViewById<View>(R.id.emptyRefresh)!!.setOnClickListener(PcViewExternalSyntheticLambda29(this))
        findViewById<View>(R.id.scanQrButton)!!.setOnClickListener(PcViewExternalSyntheticLambda31(this))
        findViewById<View>(R.id.emptyScanQrButton)!!.setOnClickListener(PcViewExternalSyntheticLambda42(this))
        findViewById<View>(R.id.serverFilterAll)!!.setOnKeyListener(PcViewKeyListener(1, this))
        for (id in intArrayOf(R.id.serverFilterAll, R.id.serverFilterOnline, R.id.serverFilterPaired, R.id.serverFilterOffline)) {
            findViewById<View>(id)!!.onFocusChangeListener = PcViewFocusListener(2, this)
        }
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(PcViewGlobalFocusListener(this))
        findViewById<View>(R.id.projectPageButton)!!.setOnClickListener(PcViewExternalSyntheticLambda46(this))
        findViewById<View>(R.id.profilesButton)!!.setOnClickListener(PcViewExternalSyntheticLambda32(this))
        findViewById<View>(R.id.settingsButton)!!.setOnClickListener(PcViewExternalSyntheticLambda45(this))
        findViewById<View>(R.id.actionTheme)!!.setOnClickListener(PcViewExternalSyntheticLambda44(this))
        findViewById<View>(R.id.actionNovaUpdate)!!.setOnClickListener(PcViewExternalSyntheticLambda43(this))
        findViewById<View>(R.id.dashboardRailToggle)!!.setOnClickListener(PcViewExternalSyntheticLambda27(this))
        setDashboardRailCollapsed(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(DASHBOARD_RAIL_COLLAPSED, false), false, false)
        val focusLabel = findViewById<android.widget.TextView>(R.id.topActionFocusLabel)!!
        val topActions = (HEADER_ACTION_IDS + R.id.actionNovaUpdate).map { kotlin.Pair<Any?, Any?>(it, findViewById<android.widget.TextView>(it)!!.text.toString()) }.toTypedArray<kotlin.Pair<*, *>>()
        for ((index, pair) in topActions.withIndex()) findViewById<View>(pair.first as Int)!!.onFocusChangeListener = PcViewFocusChangeListener(index, this, focusLabel, topActions)
        if (savedInstanceState != null) returnFocusToTheme = savedInstanceState.getBoolean(RETURN_FOCUS_TO_THEME, returnFocusToTheme)
        if (returnFocusToTheme) { returnFocusToTheme = false; PcViewExternalSyntheticLambda17(6, this).run() }
        spaceParticleView = com.calmerix.nova.ui.SpaceParticleView(this).apply { paintsOpaqueBackground = false }
        findViewById<ViewGroup>(android.R.id.content)!!.addView(spaceParticleView, 0)
        pcGridAdapter.resumeAction = PcViewCallbacks(2, this)::invoke
        pcGridAdapter.endAction = PcViewCallbacks(1, this)::invoke
        pcGridAdapter.longPressAction = PcViewCallbacks(0, this)::invoke
        val listUpdated = PcViewCallbacks(7, this)
        pcViewModel.computersLiveData.observe(this) {
            listUpdated.invoke(it)
            syncNowPlaying(it)
        }
        // The GL renderer the decoder choice is made for is read once per build; onCreate completes once it is stored.
        val glPrefs = GlPreferences(getSharedPreferences("GlPreferences", MODE_PRIVATE))
        glPrefs.renderer = glPrefs.prefs.getString("Renderer", null)
        glPrefs.fingerprint = glPrefs.prefs.getString("Fingerprint", null)
        if (glPrefs.renderer != null && glPrefs.fingerprint == android.os.Build.FINGERPRINT) completeOnCreate()
        else addContentView(android.opengl.GLSurfaceView(this).apply {
            setRenderer(PcViewGlRenderer(glPrefs, this@PcView))
            renderMode = android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY
        }, ViewGroup.LayoutParams(1, 1))
    }

    override fun onResume() {
        super.onResume()
        inForeground = true
        startComputerUpdates()
        nativeControllerInput.resume()
        checkForUpdateAutomatically()
    }

    override fun onPause() {
        super.onPause()
        inForeground = false
        stopComputerUpdates(false)
        nativeControllerInput.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(RETURN_FOCUS_TO_THEME, returnFocusToTheme)
    }

    override fun onDestroy() {
        super.onDestroy()
        runtimeTasks.close()
        if (serviceBound) unbindService(serviceConnection)
        serviceBound = false
        managerBinder = null
    }

    fun startComputerUpdates() {
        val binder = managerBinder ?: return
        if (!inForeground) return
        freezeUpdates = false
        binder.startPolling(computerListener)
    }

    /** Stops polling; [wait] keeps the list frozen until updates start again. */
    fun stopComputerUpdates(wait: Boolean) {
        managerBinder?.stopPolling()
        freezeUpdates = true
    }

    /** Library readiness is probed again on the next poll. */
    fun resetLibraryReadiness() {
        for (computer in pcViewModel.pcViewState.value.computers) {
            pcViewModel.addOrUpdateComputer(computer.details.copy(libraryState = ComputerDetails.LibraryState.UNKNOWN))
        }
    }

    fun onComputerUpdated(computer: PcViewModel.ComputerObject) = pcViewModel.addOrUpdateComputer(computer.details)

    /** Shows the hosts that pass the server filter (0 all, 1 online, 2 paired, 3 offline). */
    fun syncComputerList() {
        val all = pcViewModel.pcViewState.value.computers
        val shown = all.filter {
            when (serverFilter) {
                1 -> it.details.state == ComputerDetails.State.ONLINE
                2 -> it.details.pairState == PairingManager.PairState.PAIRED
                3 -> it.details.state == ComputerDetails.State.OFFLINE
                else -> true
            }
        }
        val list = findViewById<RecyclerView>(R.id.pcRecyclerView)!!
        val focusedRow = list.focusedChild?.let { list.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        pcGridAdapter.updateComputers(shown)
        list.post(GameLambda51(list, 10, this))
        if (focusedRow != RecyclerView.NO_POSITION) list.post(PcViewFocusRestoreRunnable(focusedRow, this, 0))
        noPcFoundLayout?.visibility = if (all.isEmpty()) View.VISIBLE else View.GONE
        updateHostPowerAction()
    }

    fun setServerFilter(filter: Int) {
        serverFilter = filter
        syncComputerList()
    }

    fun updateModeTabs() {
        for ((index, id) in intArrayOf(R.id.serverFilterAll, R.id.serverFilterOnline, R.id.serverFilterPaired, R.id.serverFilterOffline).withIndex()) {
            findViewById<View>(id)!!.isSelected = index == serverFilter
        }
    }

    /** The paired online host whose library is known to work, else any paired online host. */
    fun selectPreferredLibraryComputer(list: List<PcViewModel.ComputerObject>?): PcViewModel.ComputerObject? {
        val ready = list.orEmpty().filter { it.details.state == ComputerDetails.State.ONLINE && !needsPairing(it.details) }
        return ready.firstOrNull { it.details.libraryState == ComputerDetails.LibraryState.AVAILABLE } ?: ready.firstOrNull()
    }

    fun showHostsNotice(title: String, message: String) = Dialog.displayDialog(this, title, message, false)

    /** The host the power button acts on: a paired online host first, else any paired host. */
    fun preferredHostPowerComputer(): ComputerDetails? {
        val paired = pcViewModel.pcViewState.value.computers.map { it.details }.filter { !needsPairing(it) }
        return paired.firstOrNull { it.state == ComputerDetails.State.ONLINE } ?: paired.firstOrNull()
    }

    fun preferredHostIsReachable() = preferredHostPowerComputer()?.state == ComputerDetails.State.ONLINE

    /** Sleep while the preferred host is online and paired; otherwise the button has no power action. */
    fun currentHostPowerAction(): HostPowerAction? = if (preferredHostIsReachable()) HostPowerAction.SLEEP else null

    /** Why a reachable host is not put to sleep. */
    fun hostSleepRefusal(): String = getString(R.string.pcview_sleep_unavailable)

    fun showSleepNotice(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    /** Labels the power button with what a tap does now. */
    fun updateHostPowerAction() {
        val button = findViewById<android.widget.TextView>(R.id.hostPowerButton) ?: return
        button.setText(if (currentHostPowerAction() == HostPowerAction.SLEEP) R.string.pcview_sleep_host else R.string.pcview_quick_start_polaris)
    }

    /** The host to start Polaris on when none is reachable: a paired host that can be woken, else any host that can. */
    fun selectPreferredPolarisStartupComputer(list: List<PcViewModel.ComputerObject>?): PcViewModel.ComputerObject? {
        val wakeable = list.orEmpty().filter { it.details.getWakeMacAddress() != null }
        return wakeable.firstOrNull { !needsPairing(it.details) } ?: wakeable.firstOrNull()
    }

    /** Starts Polaris by waking its host; an online host or one without a wake MAC gets a notice (host sheet action 1). */
    fun startPolarisFromNova(details: ComputerDetails) {
        hostSheet(details, 1)
    }

    /** Runs the host sheet's action [classId] (NovaHostSheetLambda0) on [details]; some give back a page. */
    private fun hostSheet(details: ComputerDetails, classId: Int): Any? = NovaHostSheetLambda0(NovaHostSheetTarget(this, details), classId).invoke()

    /** While the host panel shows, the list holds still; this wait (PcViewShowHostPanelCoroutine) lets it go on once the panel closes. */
    private var hostPanelWait: kotlinx.coroutines.Job? = null

    /**
     * The host panel (a long press on a host row, or a tap on a host that can't be opened): the host sheet's
     * actions that apply to the host's state, each an item of the panel's menu.
     */
    fun showHostPanel(computer: PcViewModel.ComputerObject) {
        val details = computer.details
        val target = NovaHostSheetTarget(this, details, computer)
        val surfaces = of(this)
        val leave = `PcView$showHostPanel$menu$1`(HostPanelMenuAction(0, this, PcView::class.java, "leaveHostPanel", "leaveHostPanel()V", 0, 0, 20)::invoke)
        val close = `PcView$showHostPanel$menu$1`(HostPanelMenuAction(0, surfaces.panel, NovaPanelState::class.java, "close", "close()V", 0, 0, 0)::invoke)
        val menu = PcViewHostPanelMenu(leave, close)
        // The items whose action shows in the panel (a page, a form, the network test); the others close it first.
        val inPanel = HashSet<String>()
        fun play(key: String, label: Int, caption: Int, icon: Int, shows: Boolean = false, action: () -> Any?) {
            if (shows) inPanel += key
            menu.play(NovaHaptics.novaHostMenuItemsAction(this, key, label, caption, icon), action)
        }
        fun sheet(key: String, label: Int, caption: Int, icon: Int, classId: Int) =
            play(key, label, caption, icon, classId in intArrayOf(3, 5, 13, 14, 15, 16), NovaHostSheetKtExternalSyntheticLambda0(target, classId))
        val online = details.state == ComputerDetails.State.ONLINE
        val paired = !needsPairing(details)
        if (!online) {
            if (hasPinnedServerCert(details)) sheet("start_polaris", R.string.pcview_quick_start_polaris, R.string.pcview_sheet_caption_start_polaris, R.drawable.ic_update, 0)
            sheet("wake", R.string.pcview_menu_send_wol, R.string.pcview_sheet_caption_wake, R.drawable.ic_update, 1)
        } else if (!paired) {
            sheet("pair", R.string.pcview_menu_pair_pc, R.string.pcview_sheet_caption_pair, R.drawable.ic_nova_pin, 2)
            sheet("pair_otp", R.string.pcview_menu_pair_pc_otp, R.string.pcview_sheet_caption_pair_otp, R.drawable.ic_nova_pin, 3)
            sheet("scan_pair", R.string.hosts_qr_title, R.string.pcview_sheet_caption_scan_pair, R.drawable.ic_nova_pin, 4)
        } else {
            NovaQuickMenuExternalSyntheticLambda46(details, menu, this, target, 10).invoke()
            sheet("app_list", R.string.pcview_menu_app_list, R.string.pcview_sheet_caption_app_list, R.drawable.ic_play, 12)
            if (details.runningGameId != 0) {
                sheet("resume", R.string.pcview_menu_resume_or_watch, R.string.pcview_sheet_caption_resume, R.drawable.ic_play, 7)
                sheet("watch", R.string.pcview_menu_watch, R.string.pcview_sheet_caption_watch, R.drawable.ic_play, 6)
                sheet("quit", R.string.applist_menu_quit, R.string.pcview_sheet_caption_quit, R.drawable.ic_close, 8)
            }
            sheet("steam", R.string.pcview_menu_steam, R.string.pcview_sheet_caption_steam, R.drawable.ic_channel, 16)
            if (preferredHostPowerComputer()?.uuid == details.uuid) sheet("sleep", R.string.pcview_sleep_host, R.string.pcview_sheet_caption_sleep, R.drawable.ic_close, 10)
        }
        if (online && hasPinnedServerCert(details)) sheet("console", R.string.nova_host_console_title, R.string.pcview_sheet_caption_console, R.drawable.ic_channel, 5)
        if (online) play("features", R.string.nova_host_features_title, R.string.pcview_sheet_caption_features, R.drawable.ic_check, true) { hostFeaturesPage(details) }
        play("details", R.string.title_details, R.string.pcview_sheet_caption_details, R.drawable.ic_check, true) { com.calmerix.nova.ui.NovaHostSheetLambda7(this, 0, details).invoke() }
        sheet("network_test", R.string.pcview_menu_network_test, R.string.pcview_sheet_caption_network_test, R.drawable.ic_update, 14)
        sheet("wake_address", R.string.pcview_menu_wake_address, R.string.pcview_sheet_caption_wake_address, R.drawable.ic_update, 15)
        sheet("remove", R.string.pcview_menu_delete_pc, R.string.pcview_sheet_caption_remove, R.drawable.ic_delete, 17)
        // Each item runs through the menu's steps, then its action; a page it gives goes onto the panel.
        val items = menu.items.map { (item, action) ->
            val run = { (action() as? com.calmerix.nova.ui.panel.NovaPage)?.let(surfaces.panel::push); Unit }
            val steps = `NovaHostSheetMenu$$ExternalSyntheticLambda0`(menu, run, if (item.key in inPanel) 0 else 1)
            com.calmerix.nova.ui.panel.NovaMenuItem.Action(item.key, item.label, item.caption, item.iconRes, closesPanel = false) { steps.invoke() }
        }
        stopComputerUpdates(false)
        surfaces.present(com.calmerix.nova.ui.panel.NovaCommonPage.Menu("host-panel", details.name, items, null))
        hostPanelWait?.cancel()
        hostPanelWait = lifecycleScope.launch { showHostPanelCoroutine(surfaces) }
    }

    /** The host panel is left for one of its actions: the list's updates go on. */
    fun leaveHostPanel() {
        hostPanelWait?.cancel()
        startComputerUpdates()
    }

    /** The panel over the host list: the host panel's menu and the pages it opens (forms, notices, the host console, the Steam page). */
    @Composable
    private fun PanelFrame() = NovaPanelFrame(of(this).panel) { page ->
        if (page is NovaHostConsolePage) NovaHaptics.NovaHostConsole(this, page, ::onConsoleLink, currentComposer, 0)
        if (page is com.calmerix.nova.ui.panel.NovaCommonPage) com.calmerix.nova.ui.panel.NovaCommonPageBody(this, page)
        if (page is com.calmerix.nova.ui.NovaSteamPage) NovaSpacesCopy.NovaSteamControls(this, page)
    }

    /** Stores a newly picked theme and rebuilds the screen in it, fading (ShowThemePickerFunction case 0). */
    fun applyThemeSelection(theme: String) {
        ShowThemePickerFunction(1, this, PcView::class.java, "applyThemeSelection", "applyThemeSelection(Ljava/lang/String;)V", 0, 0, 0).invoke(theme)
    }

    /** What the host allows, feature by feature in its sections, and why what is not allowed is not. */
    internal fun hostFeaturesPage(details: ComputerDetails): com.calmerix.nova.ui.panel.NovaCommonPage {
        val evidence = details.hostEvidence
        val text = com.calmerix.nova.ui.NovaHostFeaturesPageKt.novaHostFeatureGroups.joinToString("\n\n") { g ->
            val group = g as com.calmerix.nova.ui.NovaHostFeatureGroup
            getString(group.labelRes) + group.features.joinToString("") { p ->
                val feature = (p as Pair<*, *>).first as com.calmerix.nova.hosts.NovaHostFeature
                val state = evidence?.state(feature) ?: com.calmerix.nova.hosts.NovaHostFeatureState.NOT_REPORTED
                "\n" + getString(R.string.nova_host_feature_line, getString((p.second as Number).toInt()),
                    getString(com.calmerix.nova.ui.NovaHostFeaturesPageKt.`_access$stateRes`(feature, state)),
                    com.calmerix.nova.ui.NovaHostFeatureGroup.permissionReason(this, feature, state))
            }
        }
        return com.calmerix.nova.ui.panel.NovaCommonPage.Notice("host-features", getString(R.string.nova_host_features_title), text,
            null, null, null, null, null, null, null, 0x20)
    }

    /** The host's web console over HTTPS, pinned to the certificate from pairing. */
    internal fun hostConsolePage(details: ComputerDetails): NovaHostConsolePage {
        val address = ServerHelper.getCurrentAddressFromComputer(details)
        val port = details.httpsPort.takeIf { it > 0 } ?: 47984
        return NovaHostConsolePage(details.name ?: getString(R.string.nova_host_console_title),
            "https://${address.address}:$port/console", details.serverCert?.encoded ?: ByteArray(0), details.uuid,
            ::onConsoleLink, PreferenceManager.getDefaultSharedPreferences(this).getBoolean("nova_host_console_expanded", false))
    }

    /** Starts a console link's game, or gives the notice to show. */
    private fun onConsoleLink(link: NovaHostConsoleLink): String? = when (link) {
        is NovaHostConsoleLink.Launch -> {
            of(this).panel.close()
            leaveHostPanel()
            startActivity(link.intent(this))
            null
        }
        is NovaHostConsoleLink.Pair -> getString(R.string.nova_host_console_link_paired)
        NovaHostConsoleLink.Elsewhere -> getString(R.string.nova_host_console_link_elsewhere)
    }

    /** Opens the library when the host has one, else its app list. */
    fun openBestPlaySurface(details: ComputerDetails) {
        if (details.libraryState == ComputerDetails.LibraryState.AVAILABLE) doNovaLibrary(details) else doAppList(details)
    }

    fun openPairedHost(details: ComputerDetails) {
        if (details.libraryState == ComputerDetails.LibraryState.AVAILABLE) doNovaLibrary(details) else doAppList(details, true)
    }

    fun doNovaLibrary(details: ComputerDetails) {
        startActivity(Intent().setClassName(this, "com.calmerix.nova.ui.NovaLibraryActivity")
            .putExtra("UUID", details.uuid).putExtra("Name", details.name))
    }

    @JvmOverloads
    fun doAppList(details: ComputerDetails, newlyPaired: Boolean = false) {
        startActivity(Intent().setClassName(this, "com.calmerix.nova.AppView")
            .putExtra("UUID", details.uuid).putExtra("Name", details.name).putExtra("NewPair", newlyPaired))
    }

    /** Pins the certificate pairing got and stores the host; null when pairing gave none. */
    fun applyPairedCertificate(computer: ComputerDetails, pm: PairingManager, needsRepair: Boolean): ComputerDetails? {
        val cert = pm.pairedCert ?: return null
        if (needsRepair) LimeLog.info("Nova: pinned a new certificate for ${computer.name}")
        computer.serverCert = cert
        computer.pairState = PairingManager.PairState.PAIRED
        managerBinder?.persistComputer(computer)
        return computer
    }

    /** Pairs on a background thread: by [pin] and [otp] when given, else auto-pair or a generated PIN. */
    fun doPair(details: ComputerDetails, pin: String?, otp: String?) {
        val binder = managerBinder ?: return showHostsNotice(getString(R.string.hosts_pairing_failed_title), getString(R.string.pair_fail))
        Thread(PcViewExternalSyntheticLambda76(details, this, binder, pin, otp, 0)).start()
    }

    /** Asks the paired host's Polaris to sleep, confirms it stopped answering and reports the outcome. */
    fun requestHostSleep(details: ComputerDetails) {
        hostSleepHoldConsumed = true
        val cert = details.serverCert
        if (cert == null) {
            hostSleepSequence.phase = HostSleepSequence.Phase.IDLE
            return showSleepNotice(hostSleepRefusal())
        }
        runtimeTasks.launch("NovaHostSleep", Dispatchers.IO) {
            try {
                PcViewRequestHostSleep(this@PcView, details.httpsPort).sleepHost(ServerHelper.getCurrentAddressFromComputer(details), cert, details)
            } finally {
                hostSleepSequence.phase = HostSleepSequence.Phase.IDLE
            }
        }
    }

    fun showPairingCode(pin: String, notice: String?) = runOnUiThread {
        pairingDialog?.dismiss()
        val message = getString(R.string.pair_pairing_msg) + " " + pin + (notice?.let { "\n\n$it" } ?: "")
        pairingDialog = AlertDialog.Builder(this).setTitle(R.string.pair_pairing_title).setMessage(message).setCancelable(false).show()
    }

    fun showOtpPairingWait() = runOnUiThread {
        pairingDialog?.dismiss()
        pairingDialog = AlertDialog.Builder(this).setTitle(R.string.pair_pairing_title).setMessage(R.string.nova_pairing_otp_wait).setCancelable(false).show()
    }

    fun hidePairingPage() = runOnUiThread {
        pairingDialog?.dismiss()
        pairingDialog = null
    }

    /** Named background work of this screen; results reach it only while it lives. */
    val runtimeTasks by lazy { NovaRuntimeTasks("PcView") }

    /** What the last power probe of each host (by uuid) found. */
    val hostPowerStates = java.util.concurrent.ConcurrentHashMap<String, HostPowerState>()

    class HostPowerState(val lastSleepMessage: String?)

    fun hostPowerFor(details: ComputerDetails): HostPowerState? = hostPowerStates[details.uuid]

    /** Holding the power button counts down; the host is put to sleep when the hold lasts [HOST_SLEEP_HOLD_MS]. */
    fun startHostSleepHold(view: View) {
        if (hostSleepSequence.isBusy) return
        val details = preferredHostPowerComputer() ?: return
        hostSleepSequence.phase = HostSleepSequence.Phase.COUNTING_DOWN
        val finish = PcViewHostRunnable(this, details)
        hostSleepPending = finish
        view.postDelayed(finish, HOST_SLEEP_HOLD_MS)
    }

    /** A hold released early puts nothing to sleep. */
    fun cancelHostSleepHold(view: View) {
        hostSleepPending?.let { view.removeCallbacks(it) }
        cancelPendingHostSleep()
    }

    fun cancelPendingHostSleep() {
        hostSleepPending?.let { findViewById<View>(R.id.hostPowerButton)?.removeCallbacks(it) }
        hostSleepPending = null
        if (hostSleepSequence.phase == HostSleepSequence.Phase.COUNTING_DOWN) hostSleepSequence.phase = HostSleepSequence.Phase.IDLE
    }

    /** When (uptime) a server filter tab last took focus. */
    var lastServerFilterFocusMs = 0L

    fun moveFocusToFirstServerRow() = findViewById<RecyclerView>(R.id.pcRecyclerView)?.getChildAt(0)?.requestFocus()

    /** Moves focus from the filter tabs to the first host row once the list has laid it out. */
    fun scheduleServerRowFocus(view: View?) {
        val list = findViewById<RecyclerView>(R.id.pcRecyclerView) ?: return
        list.post { list.getChildAt(0)?.requestFocus() }
    }

    /** Where a scanned pairing code points, with its PIN and passphrase, until that host shows up online. */
    var pendingPairingAddress: ComputerDetails.AddressTuple? = null
    var pendingPairingPin: String? = null
    var pendingPairingPassphrase: String? = null

    private val qrScanLauncher = registerForActivityResult(ScanContract(), PcViewExternalSyntheticLambda8(0, this) as androidx.activity.result.ActivityResultCallback<com.journeyapps.barcodescanner.ScanIntentResult>)
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PcViewExternalSyntheticLambda8(1, this) as androidx.activity.result.ActivityResultCallback<Boolean>)

    /** Scans a pairing code, asking for the camera first when it is not granted. */
    fun launchQrScanner() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) startQrScanner()
        else cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    fun startQrScanner() = qrScanLauncher.launch(ScanOptions().setCaptureActivity(com.calmerix.nova.ui.NovaQrScanActivity::class.java)
        .setDesiredBarcodeFormats(ScanOptions.QR_CODE).setPrompt(getString(R.string.hosts_qr_prompt)).setBeepEnabled(false))

    /** Explains that scanning needs the camera; [denied] when the user refused it. */
    fun showScanPairCameraPage(denied: Boolean) =
        showHostsNotice(getString(R.string.hosts_qr_title), getString(if (denied) R.string.hosts_qr_camera_denied else R.string.hosts_qr_prompt))

    /**
     * A pairing code (`nova://pair?host=&port=&pin=&passphrase=`): the host is added by its address and
     * paired by the code's PIN and passphrase once it is listed online.
     */
    fun handleQrScanResult(contents: String) {
        val uri = android.net.Uri.parse(contents)
        val host = uri.getQueryParameter("host")
        val port = uri.getQueryParameter("port")?.toIntOrNull() ?: 47989
        val pin = uri.getQueryParameter("pin")
        val passphrase = uri.getQueryParameter("passphrase")
        val title = getString(R.string.hosts_pairing_failed_title)
        if (!uri.isHierarchical || host.isNullOrBlank() || pin == null || passphrase == null) return showHostsNotice(title, getString(R.string.hosts_qr_invalid))
        if (pin.length != 4) return showHostsNotice(title, getString(R.string.pair_pin_length_msg))
        if (passphrase.length < 4) return showHostsNotice(title, getString(R.string.pair_passphrase_length_msg))
        val address = ComputerDetails.AddressTuple(host, port)
        pendingPairingAddress = address
        pendingPairingPin = pin
        pendingPairingPassphrase = passphrase
        val binder = managerBinder ?: return
        runtimeTasks.launch("NovaQrPairAdd", Dispatchers.IO) { PcViewExternalSyntheticLambda82(host, port, binder, this@PcView).run() }
    }

    fun matchesPendingPairingAddress(address: ComputerDetails.AddressTuple?) =
        address != null && address.address == pendingPairingAddress?.address && address.port == pendingPairingAddress?.port

    companion object {
        const val HOST_SLEEP_HOLD_MS = 1500L

        /** Host removal outlives the screen that started it. */
        @JvmField val serverRemovalScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        @JvmStatic fun hasPinnedServerCert(details: ComputerDetails) = details.serverCert != null

        @JvmStatic fun needsPairing(details: ComputerDetails) =
            details.pairState != PairingManager.PairState.PAIRED || !hasPinnedServerCert(details)

        private const val DASHBOARD_RAIL_COLLAPSED = "nova_dashboard_rail_collapsed"
        private const val RETURN_FOCUS_TO_THEME = "nova_return_focus_to_theme"
        private val SERVER_FILTER_IDS = intArrayOf(R.id.serverFilterAll, R.id.serverFilterOnline, R.id.serverFilterPaired, R.id.serverFilterOffline)
        private val HEADER_ACTION_IDS = intArrayOf(R.id.addPcButton, R.id.refreshButton, R.id.libraryButton, R.id.scanQrButton, R.id.hostPowerButton,
            R.id.profilesButton, R.id.settingsButton, R.id.projectPageButton, R.id.actionTheme)

        /** One of the server filter tabs. */
        @JvmStatic fun isServerFilterFocus(view: View?) = view != null && view.id in SERVER_FILTER_IDS

        /** A header quick action, where focus lands when it falls out of the filter tabs. */
        @JvmStatic fun isHeaderFocusFallback(view: View?) = view != null && view.id in HEADER_ACTION_IDS

        /** Captions the top action [labelIndex] of [pairs] (view id, label) while it has focus; none has focus, no caption. */
        @JvmStatic fun bindTopActionFocusLabel(label: android.widget.TextView, pcView: PcView, pairs: Array<kotlin.Pair<*, *>>, view: View, hasFocus: Boolean, labelIndex: Int) {
            if (hasFocus) {
                label.text = pairs[labelIndex].second as String
                label.visibility = View.VISIBLE
            } else if (pairs.none { pcView.findViewById<View>(it.first as Int)?.hasFocus() == true }) {
                label.visibility = View.INVISIBLE
            }
        }

        /** Puts focus back on host row [restoreIndex] once the list shows it; an older pending restore is dropped. */
        @JvmStatic fun scheduleHostsFocusRestore(restoreIndex: Int, pcView: PcView, deferDisplayedFlush: Boolean) {
            pcView.hostsFocusRestoreIndex = restoreIndex
            restoreHostsFocus(++pcView.hostsFocusGeneration, pcView, deferDisplayedFlush)
        }
    }

    /** Shown once the automatic update check offered a release; the check then stops for this screen. */
    @JvmField var automaticUpdatePromptShown = false

    enum class DashboardUpdatePillStatus { NONE, CHECKING, AVAILABLE }

    var updatePillStatus = DashboardUpdatePillStatus.NONE
    var updatePillRelease: NovaUpdateRelease? = null

    fun updateDashboardUpdatePill(status: DashboardUpdatePillStatus = updatePillStatus, release: NovaUpdateRelease? = updatePillRelease) {
        updatePillStatus = status
        updatePillRelease = release
    }

    fun launchUrl(url: String) = com.calmerix.nova.preferences.launchUrl(this, url)


    /** Install where the release has an APK, else its release page. */
    fun novaUpdatePrimaryAction(release: NovaUpdateRelease) = if (release.apkDownloadUrl != null) {
        NovaAction(getString(R.string.nova_update_install)) { PcViewUpdateAction(this, release, 1)() }
    } else {
        NovaAction(getString(R.string.nova_update_release_page)) { PcViewUpdateAction(this, release, 0)() }
    }

    /** Asks the release server at most once a day; a newer release that was not skipped is offered. */
    fun checkForUpdateAutomatically() {
        PcViewExternalSyntheticLambda17(8, this).run()
    }

    /** The now-playing watch's Polaris clients, by host uuid. */
    val nowPlayingClients = java.util.concurrent.ConcurrentHashMap<String, com.calmerix.nova.api.PolarisApiClient>()
    val nowPlayingWatch by lazy { PcViewExternalSyntheticLambda4(1, this).invoke() as com.calmerix.nova.network.HostNowPlayingWatch }
    val hostConnectionWatch by lazy { PcViewExternalSyntheticLambda4(0, this).invoke() as com.calmerix.nova.network.HostConnectionWatch }
    internal val hostCapabilityCache by lazy { PcViewExternalSyntheticLambda4(4, this).invoke() as com.calmerix.nova.hosts.NovaHostCapabilityCache }

    /** The last power probe of each host (uuid): its capabilities and when (elapsed realtime) it ran. */
    val hostPowerCapabilities = java.util.concurrent.ConcurrentHashMap<String, com.calmerix.nova.api.PolarisCapabilities>()
    val hostPowerProbedAtMs = java.util.concurrent.ConcurrentHashMap<String, Long>()
    val hostPowerProbeInFlight: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** The sky behind the list, and the hosts last seen offline (a star flashes when one comes online). */
    var spaceParticleView: com.calmerix.nova.ui.SpaceParticleView? = null
    val hostsComingOnline = HashSet<String>()

    /** Follows the Polaris session and connection of each paired online host, for the labels on its row. */
    fun syncNowPlaying(list: List<PcViewModel.ComputerObject>) {
        val hosts = list.map { it.details }.filter { it.state == ComputerDetails.State.ONLINE && !needsPairing(it) }
        nowPlayingWatch.sync(hosts.map {
            com.calmerix.nova.network.HostNowPlayingWatch.Target(it.uuid, ServerHelper.getCurrentAddressFromComputer(it).address,
                it.httpsPort, it.serverCert!!, 0, null)
        })
        hostConnectionWatch.sync(hosts.map {
            com.calmerix.nova.network.HostConnectionWatch.Target(it.uuid, ServerHelper.getCurrentAddressFromComputer(it).address, it.httpsPort, it.serverCert!!)
        })
    }

    /** Nothing in this build asks the launcher to open a host by itself once the list updates. */
    fun checkAutoNavigation(list: List<PcViewModel.ComputerObject>) = Unit

    /** Opens the release's download, or its page when it has none; no release, nothing. */
    fun startNovaUpdateInstall(release: com.calmerix.nova.preferences.NovaUpdateRelease?) {
        if (release != null) com.calmerix.nova.preferences.launchUrl(this, release.apkDownloadUrl ?: release.releaseUrl)
    }

    /** Offers [release] as the automatic update check found it. */
    fun promptForNewVersion(release: NovaUpdateRelease) = PcViewUpdateAction(this, release, 3)()

    /** Lets the header quick actions take focus again (PcViewGlobalFocusListener) or keeps them out of reach. */
    fun setHeaderQuickActionsFocusable(focusable: Boolean) {
        for (id in HEADER_ACTION_IDS) findViewById<View>(id)?.isFocusable = focusable
    }

    /** The end of onCreate: the screen binds the computer manager, whose hosts then fill the list. */
    fun completeOnCreate() {
        bindService(Intent(this, ComputerManagerService::class.java), serviceConnection, BIND_AUTO_CREATE)
        serviceBound = true
    }

    /** The host row focus goes back to, and which restore of it is current (PcViewFocusRestoreRunnable). */
    var hostsFocusRestoreIndex = 0
    var hostsFocusGeneration = 0

    /**
     * The top actions: in portrait a menu that starts open and the toggle closes; otherwise a rail the
     * toggle collapses, remembered when asked to.
     */
    fun isPortraitHosts() = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT
    var portraitMenuExpanded = true
        private set
    var dashboardRailCollapsed = false
        private set
    var dashboardRailAnimator: android.animation.Animator? = null

    fun setPortraitMenuExpanded(expanded: Boolean, animate: Boolean) {
        portraitMenuExpanded = expanded
        applyDashboardRail(animate)
    }

    fun setDashboardRailCollapsed(collapsed: Boolean, animate: Boolean, persist: Boolean) {
        dashboardRailCollapsed = collapsed
        if (persist) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(DASHBOARD_RAIL_COLLAPSED, collapsed).apply()
        applyDashboardRail(animate)
    }

    /** Shows or hides the rail, fading when [animate]; it leaves the layout once faded out. */
    private fun applyDashboardRail(animate: Boolean) {
        val rail = findViewById<View>(R.id.dashboardRail) ?: return
        val shown = if (isPortraitHosts()) portraitMenuExpanded else !dashboardRailCollapsed
        dashboardRailAnimator?.cancel()
        rail.post { GameExternalSyntheticLambda82(this, 22, rail).invoke() }
        if (!animate) {
            rail.alpha = 1f
            rail.visibility = if (shown) View.VISIBLE else View.GONE
            return
        }
        rail.visibility = View.VISIBLE
        val animator = android.animation.ObjectAnimator.ofFloat(rail, View.ALPHA, if (shown) 1f else 0f)
        animator.addListener(PcViewRailAnimatorListener(this, 0, { if (!shown) rail.visibility = View.GONE }))
        dashboardRailAnimator = animator
        animator.start()
    }

    /** A paired online host whose library state is unknown is probed for a Polaris game library, one probe at a time. */
    fun maybeProbeLibraryReadiness(computer: PcViewModel.ComputerObject) {
        val details = computer.details
        val cert = details.serverCert
        val address = details.activeAddress
        if (details.libraryState == ComputerDetails.LibraryState.UNKNOWN && details.state == ComputerDetails.State.ONLINE &&
            details.pairState == PairingManager.PairState.PAIRED && cert != null && address != null && libraryProbes.add(details.uuid)) {
            runtimeTasks.launch("NovaLibraryProbe", Dispatchers.IO) {
                try {
                    PcViewRequestHostSleep(this@PcView, details.httpsPort).probeLibrary(address.address, cert.encoded, details.uuid)
                } finally {
                    libraryProbes.remove(details.uuid)
                }
            }
        }
    }

    /** The server filter tabs lead D-pad focus down to [view] (the first host row). */
    fun setServerFilterNextFocusDown(view: View) {
        if (view.id == View.NO_ID) view.id = View.generateViewId()
        for (id in SERVER_FILTER_IDS) findViewById<View>(id)?.nextFocusDownId = view.id
    }

    /** The rail's actions keep their label as content description; [compact] leaves only that, else the text shows it. */
    fun applyDashboardRailLabels(group: ViewGroup, compact: Boolean) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) applyDashboardRailLabels(child, compact)
            else if (child is android.widget.TextView) {
                // The shown text is the label; a compact rail keeps it only in the description.
                val label = child.text.takeIf { it.isNotEmpty() } ?: child.contentDescription
                child.contentDescription = label
                child.text = if (compact) "" else label
            }
        }
    }

    /**
     * Opens the game running on [computer] (host sheet, NovaHostSheetLambda0 case 7): a session this device owns is
     * resumed as its row's Resume does (with the session's token), another's watched.
     */
    fun resumeOrWatchRunningGame(computer: ComputerDetails) {
        val binder = managerBinder ?: return
        val playing = pcGridAdapter.nowPlaying[computer.uuid]
        if (playing != null && playing.ownerUniqueId == binder.getUniqueId()) {
            pcGridAdapter.resumeAction?.invoke(com.calmerix.nova.ui.NovaHostSessionAction(computer, playing))
            return
        }
        val app = NvApp(computer.runningGameId, getString(R.string.applist_menu_watch_active_name), computer.runningGameUUID, false)
        ServerHelper.doStart(this, app, computer, binder, false, false, true)
    }
}

/**
 * Focuses the host row [PcView.hostsFocusRestoreIndex] unless a newer restore took over. While the list
 * still has to lay out its rows (or [deferDisplayedFlush] asks to wait), it waits for the next layout.
 */
fun restoreHostsFocus(generation: Int, pcView: PcView, deferDisplayedFlush: Boolean) {
    if (generation != pcView.hostsFocusGeneration) return
    val list = pcView.findViewById<RecyclerView>(R.id.pcRecyclerView) ?: return
    if (deferDisplayedFlush || list.isLayoutRequested) {
        list.addOnLayoutChangeListener(PcViewHostsFocusRestoreListener(generation, pcView))
        return
    }
    val last = (list.adapter?.itemCount ?: 0) - 1
    if (last >= 0) list.layoutManager?.findViewByPosition(pcView.hostsFocusRestoreIndex.coerceAtMost(last))?.requestFocus()
}

/*
 * Runs one of seventeen host actions picked by classId, as a no-argument function object over a
 * NovaHostSheetTarget. Each branch first casts fields of the target to the types it expects.
 * mOnInvalidateMenuCallback becomes the PcView, mMenuProviders the ComputerDetails, and in one
 * case mProviderToLifecycleContainers a PcViewModel.ComputerObject. The branch then calls into
 * PcView, starts background work, binds a service, or builds a page. Classes 3, 5, 13 and 16
 * return that page, and every other class returns Unit. Any classId outside 0 to 16 falls into the
 * final branch, which removes the computer through ComputerManagerService.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.GameLambda58
import com.calmerix.nova.GameLambda85
import com.calmerix.nova.PcView
import com.calmerix.nova.PcViewLambda83
import com.calmerix.nova.PcViewModel
import com.calmerix.nova.PcViewRemoveComputer1
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.manager.HostSleepSequence.Phase
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.nvstream.wol.WakeOnLanSender
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaAction
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaField
import com.calmerix.nova.ui.panel.NovaFieldKind
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaSurfaces
import com.calmerix.nova.utils.DialogLambda2
import com.calmerix.nova.utils.ServerHelper
import com.calmerix.nova.utils.ServerHelperDoNetworkTest2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/** Host sheet actions; [classId] selects the action run on [target]. */
class NovaHostSheetLambda0(
    val target: NovaHostSheetTarget,
    val classId: Int
) : () -> Any? {
    /**
     * Gets its result by branching once on classId. If a target field holds another type than the
     * branch expects, the cast throws ClassCastException before any work is done.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                // Class 0 only hands the selected computer to startPolarisFromNova.
                host.startPolarisFromNova(computer)
            }
            1 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                val noticeTitle = host.getString(R.string.pcview_quick_start_polaris)
                // The checks run in this order, so an online host that also has no wake MAC
                // address gets the already-online notice, not the no-MAC notice. For example,
                // state ONLINE with a null getWakeMacAddress() stops at the first branch.
                when {
                    computer.state == ComputerDetails.State.ONLINE ->
                        host.showHostsNotice(noticeTitle, host.getString(R.string.wol_pc_online))
                    computer.getWakeMacAddress() == null ->
                        host.showHostsNotice(noticeTitle, host.getString(R.string.wol_no_mac))
                    else -> {
                        // The wake work runs on a new plain Thread, so the caller returns at once.
                        // It receives the computer, the host, the notice title and the selector 3.
                        Thread(GameLambda85(computer, host, noticeTitle, 3)).start()
                    }
                }
            }
            2 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                // Class 2 starts pairing with both optional arguments left null.
                host.doPair(computer, null, null)
            }
            3 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                // The pair action is built with selector 0 and wrapped below as the form's submit
                // handler, inside GameLambda58 with selector 5.
                val pairAction = PcViewLambda83(host, computer, 0)
                val title = host.getString(R.string.pcview_menu_pair_pc_otp)
                // The PIN field uses the number kind and is capped at 4 characters.
                val pin = NovaField(
                    key = "pin", label = host.getString(R.string.hosts_otp_pin), kind = NovaFieldKind.Number,
                    maxLength = 4
                )
                // The passphrase uses the password kind and has no length cap.
                val passphrase = NovaField(
                    key = "passphrase", label = host.getString(R.string.pair_passphrase_hint),
                    kind = NovaFieldKind.Password
                )
                // The form is identified by "pair_otp" and shows the PIN before the passphrase. It
                // is returned to the caller and never presented here.
                return NovaCommonPage.Form(
                    "pair_otp",
                    title,
                    listOf(pin, passphrase),
                    host.getString(R.string.hosts_pair),
                    null,
                    GameLambda58(host, 5, pairAction),
                )
            }
            4 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                host.launchQrScanner()
            }
            5 -> {
                // Classes 5 and 13 return the same console page from the target.
                return target.hostConsolePage()
            }
            6 -> {
                val host = target.mMenuProviders as ComputerDetails
                val triggerHost = target.mOnInvalidateMenuCallback as PcView
                // Classes 6 and 8 do nothing, and show no notice, when the manager binder is not
                // yet available.
                val binder = triggerHost.managerBinder
                if (binder != null) {
                    val appName = triggerHost.getString(R.string.applist_menu_watch_active_name)
                    val runningAppId = host.runningGameId
                    // The app is rebuilt from the host's running game id and UUID, and its display
                    // name is the fixed watch-active string, not the game's own name.
                    val app = NvApp(runningAppId, appName, host.runningGameUUID, false)
                    ServerHelper.doStart(triggerHost, app, host, binder, false, false, true)
                }
            }
            7 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                host.resumeOrWatchRunningGame(computer)
            }
            8 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                val binder = host.managerBinder
                if (binder != null) {
                    // Only appId and initialized are set on a fresh NvApp, which is enough for the
                    // quit request.
                    val app = NvApp()
                    app.appId = computer.runningGameId
                    app.initialized = true
                    ServerHelper.doQuit(
                        host,
                        computer,
                        app,
                        binder,
                        null,
                        null,
                    )
                }
            }
            9 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                host.doNovaLibrary(computer)
            }
            10 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                // A null power target means no server qualifies, and only a notice is shown.
                val powerTarget = host.preferredHostPowerComputer()
                if (powerTarget == null) {
                    host.showSleepNotice(host.getString(R.string.pcview_polaris_start_no_server))
                } else {
                    val sequence = host.hostSleepSequence
                    // Only an idle sequence starts a new sleep request.
                    if (sequence.phase == Phase.IDLE) {
                        // The phase moves to REQUESTING before updateHostPowerAction, so the
                        // refreshed action shows the pending request. While that phase holds, a
                        // second tap fails the IDLE check and sends nothing.
                        sequence.phase = Phase.REQUESTING
                        host.updateHostPowerAction()
                        host.requestHostSleep(powerTarget)
                    }
                }
            }
            11 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                // Class 11 is the only branch that reads mProviderToLifecycleContainers.
                val computer = target.mProviderToLifecycleContainers as PcViewModel.ComputerObject
                host.maybeProbeLibraryReadiness(computer)
            }
            12 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                host.doAppList(computer)
            }
            13 -> {
                return target.hostConsolePage()
            }
            14 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val nova = NovaSurfaces.of(host)
                val net = host.resources
                // The job and the page live in Ref holders because the cancel action is built
                // before either exists. Both holders are filled further down.
                val job = Ref.ObjectRef<Job>()
                val busyPage = Ref.ObjectRef<NovaCommonPage.Busy>()
                // The busy page's body text is a MutableStateFlow, so the running test can replace
                // the waiting text in place.
                val busy = NovaCommonPage.Busy(
                    "nova-network-test",
                    net.getString(R.string.nettest_title_waiting),
                    MutableStateFlow(net.getString(R.string.nettest_text_waiting)),
                    NovaAction(net.getString(R.string.nova_panel_cancel), DialogLambda2(job, nova, busyPage)),
                )
                // The page reference is filled before the page is presented and the test starts,
                // so both the cancel action and the coroutine see it.
                busyPage.element = busy
                nova.present(busy)
                // The cancel action stops this job through the shared reference.
                job.element = host.lifecycleScope.launch(block = ServerHelperDoNetworkTest2(net, nova, busyPage, null, 0))
            }
            15 -> {
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                val onSaved = PcViewLambda83(host, computer, 1)
                val panel = NovaSurfaces.of(host).panel
                // A MAC address that usableMacAddress rejects, or a missing one, is shown as the
                // unknown-address string.
                val addressLabel = WakeOnLanSender.usableMacAddress(computer.macAddress)
                    ?: host.getString(R.string.wol_address_unknown)
                val title = host.getString(R.string.wol_address_title)
                // The page builder keeps a reference to itself to rebuild its page.
                val pageRef = Ref.ObjectRef<NovaArtworkStudioKtLambda45>()
                val pageBuilder = NovaArtworkStudioKtLambda45(title, host, addressLabel, panel, pageRef, onSaved)
                // The holder is filled before the first invoke on the next line, so the builder
                // can already reach itself when it runs.
                pageRef.element = pageBuilder
                // The first page starts from the manually entered wake MAC, or an empty string
                // when none is set, with null as the second argument.
                panel.push(pageBuilder.invoke(computer.manualWakeMacAddress ?: "", null) as NovaPage)
            }
            16 -> {
                val host = target.mMenuProviders as ComputerDetails
                val helper = host.activeAddress
                val address = helper?.address
                val cert = host.serverCert
                // 47984 is used when the host reported no HTTPS port.
                val streamingPort = host.httpsPort.takeIf { it > 0 } ?: 47984
                // A PolarisApiClient is created only when both an active address and a server
                // certificate exist. Otherwise NovaSteamPage gets null and only the host name.
                return NovaSteamPage(
                    if (address != null && cert != null) {
                        PolarisApiClient(
                            target.mOnInvalidateMenuCallback as PcView,
                            address,
                            streamingPort,
                            cert,
                        )
                    } else {
                        null
                    },
                    host.name,
                )
            }
            else -> {
                // This branch handles every classId other than 0 to 16 and removes the computer.
                val host = target.mOnInvalidateMenuCallback as PcView
                val computer = target.mMenuProviders as ComputerDetails
                val hostRef = host
                val computerRef = computer
                // Binding goes through the application context, and the same context is handed to
                // the connection for its later work.
                val appContext = hostRef.applicationContext
                // All three strings are resolved up front and passed into the connection, which
                // uses them after binding completes.
                val removingTitle = hostRef.getString(R.string.pcview_menu_delete_pc)
                val removeFailedMessage = hostRef.getString(R.string.nova_server_remove_failed)
                val removedMessage = hostRef.getString(R.string.scut_deleted_pc)
                val model = hostRef.viewModel
                val shortcutHelper = hostRef.shortcutHelper
                // The connection unbinds itself through this reference once the removal is done.
                val removalConnection = Ref.ObjectRef<ServiceConnection>()
                // The connection is given its own holder, so it can reach itself once the removal
                // finishes.
                removalConnection.element = PcViewRemoveComputer1(
                    hostRef,
                    removingTitle,
                    removeFailedMessage,
                    appContext,
                    removalConnection,
                    computerRef,
                    model,
                    shortcutHelper,
                    removedMessage,
                )
                // With BIND_AUTO_CREATE the service is created if it is not running. bindService
                // returns false when the binding cannot be made.
                val bound = appContext.bindService(
                    Intent(appContext, ComputerManagerService::class.java),
                    removalConnection.element,
                    Context.BIND_AUTO_CREATE,
                )
                // When binding fails, the connection is never called, so the failure notice is
                // shown here instead.
                if (!bound) {
                    hostRef.showHostsNotice(removingTitle, removeFailedMessage)
                }
            }
        }
        // Every branch that does not return a page ends here with Unit.
        return Unit
    }
}

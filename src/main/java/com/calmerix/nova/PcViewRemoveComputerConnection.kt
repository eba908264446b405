/*
 * Removes a paired host once the computer manager service binds. A binder of the wrong type leads
 * straight to unbinding and a failure notice. Otherwise a coroutine on serverRemovalScope does the
 * work in order: ask the host to forget this client, remove the computer through the binder, and
 * on success clear local traces and finish on the main thread. The binding is always read from
 * removalConnection, an ObjectRef that must hold this connection before the service connects,
 * because both unbind paths throw when it is unset.
 */
package com.calmerix.nova

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.computers.ComputerManagerService
import com.calmerix.nova.hosts.NovaHostCapabilityCache
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.HostForgetResult
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.utils.ShortcutHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * [ServiceConnection] that removes a host once the computer manager service is
 * bound. On connect, the removal work runs on [PcView.serverRemovalScope], UI
 * updates are posted back via withContext(Dispatchers.Main.immediate), and the
 * binding is released afterwards.
 */
internal class PcViewRemoveComputerConnection(
    private val view: PcView,
    private val deleteTitle: String,
    private val failureMessage: String,
    private val appContext: Context,
    private val removalConnection: Ref.ObjectRef<out ServiceConnection?>,
    private val details: ComputerDetails,
    private val removalViewModel: PcViewModel?,
    private val removalShortcutHelper: ShortcutHelper,
    private val deletedShortcutReason: String,
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        // The safe cast gives null for any binder that is not a ComputerManagerBinder, so that
        // case goes to the failure path instead of throwing ClassCastException.
        val privateBinder = binder as? ComputerManagerService.ComputerManagerBinder
        if (privateBinder == null) {
            runCatching {
                // runCatching swallows any unbind failure, including the throw for an unset
                // removalConnection, so the notice below is still shown.
                appContext.unbindService(
                    removalConnection.element ?: throw UninitializedPropertyAccessException("removalConnection"),
                )
            }
            view.showHostsNotice(deleteTitle, failureMessage)
            return
        }

        PcView.serverRemovalScope.launch {
            try {
                // Ask the server to revoke this client's authorization.
                val uniqueId = privateBinder.getUniqueId()
                val serverCert = details.serverCert
                // With no server certificate, no forget request is sent and forgetResult stays
                // null when it is handed to removeComputerFinish.
                val forgetResult = if (serverCert == null) {
                    null
                } else {
                    val activeAddress = details.activeAddress
                    if (activeAddress == null) {
                        HostForgetResult.LOCAL_ONLY_UNREACHABLE
                    } else {
                        try {
                            NvHTTP(
                                activeAddress,
                                details.httpsPort,
                                uniqueId,
                                serverCert,
                                AndroidCryptoProvider(appContext),
                            ).forgetThisDevice()
                        } catch (e: Exception) {
                            HostForgetResult.LOCAL_ONLY_UNREACHABLE
                        }
                    }
                }

                // This runs whatever the forget step returned. An exception is logged by class
                // name only and counts as false, which leads to the failure notice.
                val removed = runCatching { privateBinder.removeComputer(details) }
                    .onFailure {
                        LimeLog.warning("Nova: Remove server request failed (${it::class.java.simpleName})")
                    }
                    .getOrDefault(false)

                if (removed) {
                    // Box art cleanup is best-effort. listFiles returns null when the directory is
                    // missing, and only files directly inside it are deleted.
                    runCatching {
                        val activityManager =
                            appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val isLowRam = activityManager.isLowRamDevice
                        val cacheDir = appContext.cacheDir
                        val boxArtDir = File(cacheDir, "boxart/${details.uuid}")
                        boxArtDir.listFiles()?.forEach { it.delete() }
                    }.onFailure {
                        LimeLog.warning("Nova: Server asset cleanup failed (${it::class.java.simpleName})")
                    }
                    // Drops this host's entry, keyed by uuid. apply() writes asynchronously and
                    // does not wait for the disk.
                    appContext.getSharedPreferences("HiddenApps", Context.MODE_PRIVATE)
                        .edit()
                        .remove(details.uuid)
                        .apply()
                    NovaHostCapabilityCache(appContext).forget(details.uuid)
                    removalViewModel?.removeComputer(details.uuid)
                    // Main.immediate moves to the main thread for the UI work and skips a
                    // redispatch when already there.
                    withContext(Dispatchers.Main.immediate) {
                        removeComputerFinish(
                            view = view,
                            forgetResult = forgetResult,
                            removalShortcutHelper = removalShortcutHelper,
                            details = details,
                            deletedShortcutReason = deletedShortcutReason,
                            appContext = appContext,
                            deleteTitle = deleteTitle,
                        )
                    }
                } else {
                    withContext(Dispatchers.Main.immediate) {
                        view.showHostsNotice(deleteTitle, failureMessage)
                    }
                }
            } finally {
                // Always release the binding, whether removal succeeded, failed,
                // or threw mid-flight.
                withContext(Dispatchers.Main.immediate) {
                    // This unbind is not wrapped. If removalConnection is unset, the exception
                    // escapes the coroutine after the removal work has run.
                    appContext.unbindService(removalConnection.element
                        ?: throw UninitializedPropertyAccessException("removalConnection"))
                }
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}

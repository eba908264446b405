package com.calmerix.nova.utils

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.view.Display
import com.calmerix.nova.computers.ComputerManagerService.ComputerManagerBinder
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.LimeLog
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.pre.R

/** Host helpers shared by the host list, shortcuts and the stream launch. */
object ServerHelper {
    /** The server that the network test (ServerHelperDoNetworkTest2 case 0) tries the streaming ports on. */
    @JvmField
    var networkTestServer = "conntest.example"

    /** The address the app last reached the host at, else the one the user typed, else its LAN address. */
    @JvmStatic
    fun getCurrentAddressFromComputer(computer: ComputerDetails): ComputerDetails.AddressTuple =
        computer.activeAddress ?: computer.manualAddress ?: computer.localAddress ?: computer.remoteAddress
            ?: computer.ipv6Address ?: throw IllegalStateException("No address for " + computer.name)

    /** Opens the app at this host (its shortcut and TV channel link). */
    @JvmStatic
    fun createPcShortcutIntent(context: Context, computer: ComputerDetails): Intent =
        Intent(Intent.ACTION_MAIN).setClassName(context, "com.calmerix.nova.ShortcutTrampoline")
            .putExtra("UUID", computer.uuid).putExtra("Name", computer.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /** The stream activity's start for [app] on [computer], at the address it was last reached at. */
    @JvmStatic
    fun createStartIntent(context: Context, app: NvApp, computer: ComputerDetails, binder: ComputerManagerBinder,
        useVirtualDisplay: Boolean, resumeExisting: Boolean, watchOnly: Boolean): Intent {
        val address = getCurrentAddressFromComputer(computer)
        return Intent().setClassName(context, "com.calmerix.nova.Game")
            .putExtra("Host", address.address).putExtra("Port", address.port).putExtra("HttpsPort", computer.httpsPort)
            .putExtra("AppName", app.appName).putExtra("AppId", app.appId).putExtra("AppUUID", app.appUUID)
            .putExtra("UniqueId", binder.getUniqueId()).putExtra("PcName", computer.name).putExtra("UUID", computer.uuid)
            .putExtra("ServerCert", computer.serverCert?.encoded).putExtra("VirtualDisplay", useVirtualDisplay)
            .putExtra("WatchOnly", watchOnly).putExtra("ResumeExisting", resumeExisting)
            .putExtra("ServerCommands", ArrayList(computer.serverCommands))
    }

    /** The display the stream shows on: an external presentation display when [prefs] ask for one and one is there, else the device's own. */
    @JvmStatic
    fun getActiveDisplay(context: Context, prefs: PreferenceConfiguration): Display? {
        val displays = context.getSystemService(DisplayManager::class.java) ?: return null
        return displays.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).firstOrNull()?.takeIf { prefs.enableFullExDisplay }
            ?: displays.getDisplay(Display.DEFAULT_DISPLAY)
    }

    /** Opens the stream of [app] on [computer] (the host list, its sheet and an app's panel). */
    @JvmStatic
    @JvmOverloads
    fun doStart(context: Context, app: NvApp, computer: ComputerDetails, binder: ComputerManagerBinder,
        useVirtualDisplay: Boolean, resumeExisting: Boolean = false, watchOnly: Boolean = false) {
        context.startActivity(createStartIntent(context, app, computer, binder, useVirtualDisplay, resumeExisting, watchOnly))
    }

    /**
     * Opens the stream of [app] as the library launches it: the host's address and ports, this
     * client's id, the host's server commands, the stream mode the launch resolved ([width] x
     * [height] at [fps]), the preflight's result and the launch's choices.
     */
    @JvmStatic
    fun doStart(context: Context, app: NvApp, host: String, httpPort: Int, httpsPort: Int, uniqueId: String, pcUuid: String,
        pcName: String, serverCommands: ArrayList<String>, useVirtualDisplay: Boolean, serverCert: ByteArray?, width: Int, height: Int,
        fps: Int, profilePreference: String?, launchOptimization: String?, mirrorDesktop: Boolean, forcePrivateAfterSteamClose: Boolean,
        launchMode: String, encoderBackend: String, storedProfilePreference: String, launchProfileUuid: String?, pyroWaveSdr: Boolean) {
        context.startActivity(Intent().setClassName(context, "com.calmerix.nova.Game")
            .putExtra("Host", host).putExtra("Port", httpPort).putExtra("HttpsPort", httpsPort)
            .putExtra("AppName", app.appName).putExtra("AppId", app.appId).putExtra("AppUUID", app.appUUID).putExtra("HDR", app.hdrSupported)
            .putExtra("UniqueId", uniqueId).putExtra("UUID", pcUuid).putExtra("PcName", pcName).putExtra("ServerCommands", serverCommands)
            .putExtra("VirtualDisplay", useVirtualDisplay).putExtra("ServerCert", serverCert)
            .putExtra("Width", width).putExtra("Height", height).putExtra("Fps", fps)
            .putExtra("LaunchProfilePreference", profilePreference?.ifBlank { null } ?: storedProfilePreference)
            .putExtra("LaunchOptimization", launchOptimization).putExtra("MirrorDesktop", mirrorDesktop)
            .putExtra("ForcePrivateAfterSteamClose", forcePrivateAfterSteamClose).putExtra("LaunchMode", launchMode)
            .putExtra("EncoderBackend", encoderBackend).putExtra("LaunchProfileUuid", launchProfileUuid)
            .putExtra("PyroWaveSdrForLaunch", pyroWaveSdr))
    }

    /**
     * Ends the game running on [computer] off the main thread (GameLambda86's NvHTTP quit: a game another
     * client started is left alone, 599 means the host is still closing it); on the main thread
     * [onSuccess] runs, or the refusal is shown and [onFailure] runs (NovaQuickMenuExternalSyntheticLambda36).
     */
    @JvmStatic
    fun doQuit(activity: android.app.Activity, computer: ComputerDetails, app: NvApp, binder: ComputerManagerBinder,
        onSuccess: Runnable?, onFailure: Runnable?) {
        val name = app.appName.orEmpty()
        val completion = com.calmerix.nova.ui.NovaQuickMenuExternalSyntheticLambda36(onSuccess, activity, name, onFailure, 19)
        Thread {
            val http = try {
                NvHTTP(getCurrentAddressFromComputer(computer), computer.httpsPort, binder.getUniqueId(), computer.serverCert, AndroidCryptoProvider(activity))
            } catch (e: Exception) {
                LimeLog.warning("Nova: quitting $name on ${computer.name} failed: ${e.message}")
                activity.runOnUiThread { completion(QuitRefusal(activity.getString(R.string.applist_quit_fail) + " " + name)) }
                return@Thread
            }
            com.calmerix.nova.GameLambda86(activity, http, name, completion, 10).run()
        }.start()
    }

    /**
     * Why the host did not end its game: [reason] to show, [startedElsewhere] when another client
     * started it, [stillClosing] while the host is still shutting it down.
     */
    class QuitRefusal(val reason: String, val startedElsewhere: Boolean = false, val stillClosing: Boolean = false) {
        /** The optimized build's call form: bit 1 of [defaults] leaves startedElsewhere false, bit 2 stillClosing. */
        constructor(reason: String, defaults: Int) : this(reason, defaults and 2 == 0, defaults and 4 == 0)
    }
}

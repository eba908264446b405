/*
 * Launches a library game on the stream host as a suspending routine. It syncs MangoHUD state on
 * the IO dispatcher, picks either the base preferences or the session profile's overlay, and
 * resolves the stream resolution and fps from those values plus the optional preflight
 * optimization JSON. For non-profile apps it also syncs client settings before passing everything
 * to ServerHelper.doStart. Sync failures only log a warning and the launch goes on. Any other
 * exception is stored on the activity as the launch error message and logged.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.LimeLog
import com.calmerix.nova.manager.PolarisProfileSync
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.nvstream.http.NvApp
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.utils.ServerHelper

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

suspend fun launchGameCoroutine(
    launchProfileUuid: String?,
    activity: NovaLibraryActivity,
    preflightOptimization: JSONObject?,
    game: PolarisGame,
    uniqueId: String,
    pcUuid: String,
    useVirtualDisplay: Boolean,
    serverCert: ByteArray?,
    profilePreference: String?,
    mirrorsDesktop: Boolean,
    forcePrivateAfterSteamClose: Boolean,
    launchMode: String,
    encoderBackend: String,
    pyrowaveSdrForLaunch: Boolean
) {
    val gameName = game.name
    val gameId = game.id
    try {
        // The blocking sync runs on the IO dispatcher. Its boolean result is only logged below, so
        // false never aborts the launch.
        val sanitizeSessionState = withContext(Dispatchers.IO) {
            activity.syncMangoHudLaunchState(game)
        }
        if (!sanitizeSessionState) {
            LimeLog.warning("Nova: MangoHUD launch state sync failed; continuing launch")
        }
        // Profile apps never launch with a session profile overlay
        val sessionProfileUuid = launchProfileUuid?.takeIf { !WorkerLaunchContract.isProfileApp(gameId) }
        val sp = PreferenceConfiguration.readPreferences(activity, null)
        // With no session profile, prefs is the same object as sp. Otherwise the preferences are
        // read through the profile's overlaying SharedPreferences.
        val prefs = sessionProfileUuid
            ?.let { PreferenceConfiguration.readPreferences(activity, ProfilesManager.getInstance().getOverlayingSharedPreferences(activity, it)) }
            ?: sp
        // A metered network selects meteredBitrate instead of bitrate from the chosen preferences.
        val bitrate = if (PolarisProfileSync.isMeteredNetwork(activity)) prefs.meteredBitrate else prefs.bitrate
        val launchWidth = prefs.width
        val launchHeight = prefs.height
        // The profile's width, height and fps are the inputs, and a null preflightOptimization is
        // passed through unchanged. Only the resolved values reach doStart.
        val launchResolution = PolarisProfileSync.resolveAutoSafeResolution(launchWidth, launchHeight, preflightOptimization)
        val launchFps = PolarisProfileSync.resolveAutoSafeTargetFps(prefs.fps, preflightOptimization)
        PolarisProfileSync.resolveAutoSafeBitrateKbps(bitrate, preflightOptimization)
        val launchWidth2 = launchResolution.first
        val launchHeight2 = launchResolution.second
        // Missing keys fall back to "" and 0.0, and a null optimization yields the same defaults
        // through orEmpty and the elvis. These three values feed only the log line.
        val optimizationSource = preflightOptimization?.optString("source", "").orEmpty()
        val optimizationTargetFps = preflightOptimization?.optDouble("effective_target_fps", 0.0) ?: 0.0
        val optimizationDisplayMode = preflightOptimization?.optString("display_mode", "").orEmpty()
        LimeLog.info("Nova: Launch resolved stream mode ${launchWidth2}x${launchHeight2}x$launchFps source=$optimizationSource effectiveFps=$optimizationTargetFps displayMode=$optimizationDisplayMode")
        if (!WorkerLaunchContract.isProfileApp(gameId)) {
            // Client settings are synced from the base preferences, not the profile overlay
            val syncedSettings = withContext(Dispatchers.IO) {
                activity.syncClientSettingsNow(useVirtualDisplay, mirrorsDesktop, launchMode, sp)
            }
            if (syncedSettings == null) {
                LimeLog.warning("Nova: Preflight client settings sync failed; continuing launch")
            }
        }
        // The optimization is forwarded as its JSON string or null. A missing haptics config
        // becomes an empty string, and sessionProfileUuid is null for profile apps.
        ServerHelper.doStart(
            activity,
            NvApp(game.appId, game.name, game.id, game.hdrSupported),
            activity.streamHost,
            activity.streamHttpPort,
            activity.streamHttpsPort,
            uniqueId,
            pcUuid,
            activity.streamPcName,
            activity.streamServerCommands,
            useVirtualDisplay,
            serverCert,
            launchWidth2,
            launchHeight2,
            launchFps,
            profilePreference,
            preflightOptimization?.toString(),
            mirrorsDesktop,
            forcePrivateAfterSteamClose,
            launchMode,
            encoderBackend,
            NovaHaptics.load(activity, game) ?: "",
            sessionProfileUuid,
            pyrowaveSdrForLaunch,
        )
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported to the user as a
        // launch failure by the catch below.
        throw e
    } catch (e: Exception) {
        // Falls back to the exception's simple class name when it has no localized message.
        val detail = e.localizedMessage ?: e.javaClass.simpleName
        activity.setLaunchErrorMessage(detail)
        LimeLog.severe("Nova: Failed to launch $gameName: ${e.message}")
    }
}

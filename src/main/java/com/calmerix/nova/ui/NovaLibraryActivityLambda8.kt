/*
 * Handles two kinds of activity result, chosen by classId. Case 0 reads the extras returned by the
 * game detail window in order. It merges an updated game into allGames, may open server
 * management, may resume or end a space session, and finally starts a stream when launch data is
 * present and valid. Any other classId treats the result as a permission answer for stream
 * settings. On denial it turns off the Bluetooth controller preference, shows a toast and reloads
 * the settings.
 */
package com.calmerix.nova.ui

import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.preference.r8.PreferenceManager
import com.calmerix.nova.LimeLog
import com.calmerix.nova.NovaActivity
import com.calmerix.nova.api.PolarisGameJson
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.StreamSettings
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Activity results from the game detail window and the stream settings permission request.
 */
internal class NovaLibraryActivityLambda8(
    private val activity: NovaActivity,
    private val classId: Int,
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (classId) {
            0 -> {
                val activity = activity as NovaLibraryActivity
                val result = result as ActivityResult
                activity.run {
                    // Without a data intent, every later step is skipped, including the launch.
                    val returnIntent = result.data ?: return@run
                    // A decoded game replaces the entry with the same id. If decoding yields null,
                    // allGames is left alone. If no id matches, an equal list is assigned.
                    returnIntent.getStringExtra("nova.detail.result.game")
                        ?.let(PolarisGameJson::decode)?.let { updated ->
                            allGames = allGames.map { if (it.id == updated.id) updated else it }
                        }
                    if (returnIntent.getBooleanExtra("nova.detail.result.manageServer", false)) {
                        openServerManagementAt("/#/config#av")
                    }
                    // The raw JSON and its decoded form are both passed on, and either may be
                    // null.
                    val spaceJson = returnIntent.getStringExtra("nova.detail.result.space")
                    val spaceResult = spaceJson?.let(PolarisGameJson::decode)
                    // Only "resume" and "end" act; any other value or a missing extra is ignored.
                    // Each coroutine runs while the steps below carry on.
                    when (returnIntent.getStringExtra("nova.detail.result.session")) {
                        "resume" -> lifecycleScope.launch {
                            novaResumeAuditedSpaceCenterWorker(spaceJson, spaceResult)
                        }
                        "end" -> lifecycleScope.launch {
                            novaEndSpaceCenterSession(spaceJson, spaceResult)
                        }
                    }
                    // A missing launch extra stops handling here, after the earlier steps have
                    // already run.
                    val launchJson = returnIntent.getStringExtra("nova.detail.result.launch") ?: return@run
                    // Malformed JSON is only logged, and launchErrorMessage stays unchanged.
                    val parsed = try { JSONObject(launchJson) } catch (e: Exception) {
                        LimeLog.logger.warning("Nova: Unreadable launch result from the game detail window: ${e.message}")
                        return@run
                    }
                    val launchGame = returnIntent.getStringExtra("nova.detail.result.launchGame")
                        ?.let(PolarisGameJson::decode) ?: return@run
                    // Keys that are absent fall back to false, to "auto" for the profile
                    // preference, or to an empty string.
                    val wantPyroWaveSdr = parsed.optBoolean("PyroWaveSdrForLaunch", false)
                    val wantVirtualDisplay = parsed.optBoolean("virtualDisplay", false)
                    val wantMirrorDesktop = parsed.optBoolean("mirrorDesktop", false)
                    val wantForcePrivate = parsed.optBoolean("forcePrivateAfterSteamClose", false)
                    val profilePreference = parsed.optString("profilePreference", "auto")
                    val creatureRoom = parsed.optString("streamDisplayMode", "")
                    val creatureRoomSpoken = parsed.optString("encoderBackend", "")
                    val presentationDisplayMode = parsed.optString("presentationDisplayMode", "")
                    val secondRound = parsed.optJSONObject("preflightOptimization")
                    // Only a String value counts. A number or a blank string like "  " becomes
                    // null.
                    val secondRoundProfile = (parsed.opt("launchProfileUuid") as? String)?.ifBlank { null }
                    // An appId of 0 or below sets an error message and nothing launches.
                    if (launchGame.appId <= 0) {
                        launchErrorMessage = getString(R.string.nova_library_launch_missing_id)
                    } else {
                        val uniqueIdValue = streamUniqueId
                        val pcUuidValue = streamPcUuid
                        val certificate = streamServerCert
                        // All three values are required. An empty uniqueId counts as missing just
                        // like null.
                        if (uniqueIdValue.isNullOrBlank() || pcUuidValue.isNullOrBlank() || certificate == null) {
                            launchErrorMessage = getString(R.string.nova_library_launch_missing_session)
                            LimeLog.logger.warning("Nova: Cannot launch from library; missing uniqueId, pcUuid, or server cert")
                        } else {
                            // Clears any error message left from an earlier attempt before
                            // launching.
                            launchErrorMessage = null
                            // The stream display mode wins; the presentation mode is the fallback.
                            val effectiveCreatureRoom = if (creatureRoom.isNotBlank()) creatureRoom else presentationDisplayMode
                            // A normalized mode that matches none of the listed keys leaves
                            // modeText empty, which sends the message below to its fallback.
                            val launchProfile = PolarisGame.normalizeLaunchMode(effectiveCreatureRoom)
                            val modeText = when (launchProfile) {
                                "desktop_takeover" -> getString(R.string.nova_library_launch_desktop_takeover)
                                "windowed_stream" -> getString(R.string.nova_library_launch_gpu_native_test)
                                "host_virtual_display" -> getString(R.string.nova_library_launch_virtual_display)
                                "desktop_display" -> getString(R.string.nova_library_launch_desktop_display)
                                "headless_dongle" -> getString(R.string.nova_library_launch_dongle)
                                "headless_stream" -> getString(R.string.nova_library_launch_headless)
                                "gamescope_stream" -> getString(R.string.nova_library_launch_gamescope)
                                else -> ""
                            }
                            // For a profile app, the opening message ignores every launch flag and
                            // mode.
                            val isSpaceSession = WorkerLaunchContract.isProfileApp(launchGame.id)
                            NovaSkyQuiet.show(
                                this,
                                if (isSpaceSession) {
                                    getString(R.string.nova_space_opening)
                                } else {
                                    // The checks run in this order: virtual display, then mirror
                                    // desktop, then force private, then modeText. For example, if
                                    // virtualDisplay and mirrorDesktop are both true, the virtual
                                    // display text is shown. If nothing matches, the headless text
                                    // is used.
                                    val m = when {
                                        wantVirtualDisplay -> getString(R.string.nova_library_launch_virtual_display)
                                        wantMirrorDesktop -> getString(R.string.nova_desktop_steam_mirror_desktop)
                                        wantForcePrivate -> getString(R.string.nova_desktop_steam_force_private)
                                        modeText.isNotBlank() -> modeText
                                        else -> getString(R.string.nova_library_launch_headless)
                                    }
                                    getString(R.string.nova_library_launching_mode, launchGame.name, m)
                                },
                            )
                            // streamLaunchedGame receives the raw creatureRoom, so the
                            // presentation-mode fallback only affects the message shown.
                            lifecycleScope.launch {
                                streamLaunchedGame(
                                    secondRoundProfile,
                                    secondRound,
                                    launchGame,
                                    uniqueIdValue,
                                    pcUuidValue,
                                    wantVirtualDisplay,
                                    certificate,
                                    profilePreference,
                                    wantMirrorDesktop,
                                    wantForcePrivate,
                                    creatureRoom,
                                    creatureRoomSpoken,
                                    wantPyroWaveSdr,
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // Any classId other than 0 lands here, and the result is read as a Boolean grant.
                val activity = activity as StreamSettings
                val granted = result as Boolean
                activity.run {
                    // A granted permission changes nothing.
                    if (!granted) {
                        // Mode 0 opens the default preference file privately. Because apply
                        // updates the in-memory values at once, reloadSettings already sees the
                        // switch turned off.
                        getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0)
                            .edit().putBoolean("steam_controller_bluetooth", false).apply()
                        Toast.makeText(this, R.string.steam_controller_permission_denied, Toast.LENGTH_LONG).show()
                        reloadSettings()
                    }
                }
            }
        }
    }
}

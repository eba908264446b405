package com.calmerix.nova.ui

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.NovaStreamPlan
import com.calmerix.nova.preferences.NovaStreamSettings
import com.calmerix.nova.preferences.NovaCodecChoice
import com.calmerix.nova.preferences.NovaTier
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.pre.R
import com.calmerix.nova.profiles.ProfilesManager
import com.calmerix.nova.profiles.SettingsProfile
import com.calmerix.nova.shared.polaris.model.PolarisGame
import java.util.Locale
import kotlin.math.roundToInt

/*
 * What Play Setup's row action (NovaGameDetailActivityRowAction) calls on the detail screen, in the forms it
 * calls them. Its ~40 state holders are this activity's own fields, so the forms taking them read the fields.
 */

/** The game as the host's library gives it (the detail's business game is the Polaris game). */
typealias NovaBusinessGame = PolarisGame

/** How a game-card edit is kept: on the game's card of the host library. */
enum class SaveMode { GAME_CARD }

/** An edit of the game's card: its host default display mode, kept as [saveMode] says; [successMessages] say it worked. */
class NovaSpaceGameEditRequest(
    val hostDefaultDisplayMode: String? = null,
    val saveMode: SaveMode = SaveMode.GAME_CARD,
    val successMessages: List<Int> = emptyList(),
)

/** The settings definitions of the device's stream rows (the settings screen's shown and quick settings). */
val NovaSettingsUiState.deviceStreamSettings: List<NovaSettingDefinition>
    get() = (visibleSettings + quickSettings).distinctBy { it.key }

/** Play Setup's device rows (every game) from the device settings this screen reads. */
internal fun NovaGameDetailActivity.setUpDetailDeviceRows(edits: NovaPlaySetupDeviceEdits, firstLaunchIntent: MutableState<*>,
    bitrate: MutableState<*>): List<NovaPlaySetupRowState> =
    NovaGameDetailActivity.setUpDetailDeviceRows(edits, firstLaunchIntent, bitrate, deviceSettings.uiState.value) {
        getString(if (it) R.string.nova_play_setup_on else R.string.nova_play_setup_off)
    }

fun NovaGameDetailActivity.setUpDetailHostScopeUiState(): NovaPolarisSyncUiState = NovaGameDetailActivity.setUpDetailHostScopeUiState(this)

fun NovaGameDetailActivity.setUpDetailHostPolarisProfileValue(state: NovaPolarisSyncUiState): String =
    NovaGameDetailActivity.setUpDetailHostPolarisProfileValue(this, state)

fun NovaGameDetailActivity.setUpDetailHostActions(): NovaPlaySetupHostActions = NovaGameDetailActivity.setUpDetailHostActions(this)

/** Keeps [profile] (null: none) as the profile this device asks the host for; Play Setup shows it. */
fun NovaGameDetailActivity.persistSetUpHostPolarisProfile(profile: String?) {
    getSharedPreferences("nova_polaris_sync_$serverUuid", Context.MODE_PRIVATE).edit().putString("profile_name", profile).apply()
    NovaPlaySetupState.of(this).changed()
}

/** The host profile choices: none, or one of this device's settings profiles; the one kept now is current. */
@Suppress("UNUSED_PARAMETER")
internal fun NovaGameDetailActivity.setUpDetailHostPolarisProfileOptions(edits: NovaPlaySetupDeviceEdits, firstLaunchIntent: MutableState<*>,
    bitrate: MutableState<*>): List<NovaPlaySetupOption> {
    val kept = hostSyncEngine?.profileName
    val names = ProfilesManager.getInstance().load(this).profiles.values.map { it.name }
    return listOf(NovaPlaySetupOption(getString(R.string.nova_polaris_sync_unset), "", current = kept == null,
        onSelect = { persistSetUpHostPolarisProfile(null) })) +
        names.map { name -> NovaPlaySetupOption(name, "", current = name == kept, onSelect = { persistSetUpHostPolarisProfile(name) }, value = name) }
}

/** Applies [request] to the game's card this screen shows (the library gets it back) and says its success messages. */
fun NovaGameDetailActivity.persistSetUpHostGameEdits(request: NovaSpaceGameEditRequest) {
    val game = currentGame.value.copy(hostDefaultDisplayMode = request.hostDefaultDisplayMode)
    currentGame.value = game
    updatedGame = game
    request.successMessages.forEach { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
}

/** The game's Play Setup rows ([buildPlaySetupRows]); the holders are this screen's own fields. */
fun NovaGameDetailActivity.setUpDetailBuildPlaySetupRows(vararg holders: Any?): List<NovaPlaySetupRowState> = buildPlaySetupRows(*holders)

/** Steps the game's row `holders.last()` to its next option in place (past the last back to the first). */
fun NovaGameDetailActivity.setUpDetailAdvancePlaySetupRow(vararg holders: Any?) {
    val row = buildPlaySetupRows().firstOrNull { it.row == holders.last() } ?: return
    novaPlaySetupStep(row.options, row.options.indexOfFirst { it.current }, 1, true)?.let { row.options[it].onSelect?.invoke() }
}

/** Where the game runs now: its Play Setup choice, else the play mode shown. */
@Suppress("UNUSED_PARAMETER")
fun NovaGameDetailActivity.setUpDetailPlayInMode(settings: MutableState<*>, rawOptimization: MutableState<*>, optimization: MutableState<*>): String? =
    novaPlaySetupOverride(NovaPlaySetupRow.WHERE_IT_RUNS, currentGame.value) ?: uiState.value.playMode

/** Keeps [mode] as where the game runs (null: as every game) and checks the launch again. */
fun NovaGameDetailActivity.setUpDetailChangePlayInMode(mode: String?, vararg holders: Any?) = choosePlaySetup(NovaPlaySetupRow.WHERE_IT_RUNS, mode)

/** The places the game can play in on the host (desktop, then its spaces), by id. */
fun NovaGameDetailActivity.setUpDetailPlayInHosts(): List<String> = playDestinations.value.orEmpty().map { it.id }

/** Plays the game in place [target] (one of [setUpDetailPlayInHosts]) from now on. */
fun NovaGameDetailActivity.setUpDetailSelectPlayInHost(target: String, vararg holders: Any?) {
    playDestinations.value?.firstOrNull { it.id == target }?.let(::choosePlayDestination)
}

/** The Play-in page's launch: Play, through the preflight. */
fun NovaGameDetailActivity.setUpDetailLaunchPlayIn(vararg holders: Any?) = launchGame()

/** The Play-in page's launch where the game plays now. */
fun NovaGameDetailActivity.setUpDetailLaunchPlayInHere(vararg holders: Any?) = launchGame()

/** The size the launch asks for: the game's resolution pin in [resolution], else [launch]'s. */
fun NovaGameDetailActivity.setUpDetailLaunchSize(resolution: MutableState<NovaDisplayResolutionChoice?>, launch: PreferenceConfiguration): Pair<Int, Int> =
    resolution.value?.let { NOVA_PLAY_SETUP_SIZE.find(it.targetMode) ?: NOVA_PLAY_SETUP_SIZE.find(it.id) }
        ?.let { it.groupValues[1].toInt() to it.groupValues[2].toInt() } ?: (launch.width to launch.height)

/** The frame rate pinned for the session: [sessionFps], else the launch's [fps] in the "high_fps" mode; null when none. */
fun effectiveFpsPin(sessionFps: Int?, fpsMode: String, fps: Number): Int? =
    sessionFps ?: if (fpsMode.trim().lowercase(Locale.ROOT) == "high_fps" && fps.toFloat() > 0f) fps.toFloat().roundToInt() else null

/** The profile the launch overlays for [uuid] and the values it sets; null without one. */
fun ProfilesManager.launchOverlay(uuid: String?): Pair<SettingsProfile, Map<String, Any?>>? = getProfile(uuid)?.let { it to it.options }

/**
 * The plan the chosen quality tier wrote into [prefs] (its size, rate and bitrate); null while the stream values
 * are the user's own (Custom) or no tier was chosen.
 */
fun NovaStreamSettings.generatedPlan(prefs: SharedPreferences): NovaStreamPlan? {
    if (!prefs.contains("nova_picture_tier") || selected(prefs.all) == NovaTier.CUSTOM) return null
    val size = NOVA_PLAY_SETUP_SIZE.find(prefs.getString("list_resolution", null).orEmpty()) ?: return null
    return NovaStreamPlan(size.groupValues[1].toInt(), size.groupValues[2].toInt(), prefs.getString("list_fps", null)?.toIntOrNull() ?: 60,
        NovaCodecChoice.AUTO, prefs.getInt("seekbar_bitrate_kbps", 0))
}

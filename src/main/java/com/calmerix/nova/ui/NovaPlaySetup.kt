package com.calmerix.nova.ui

import android.content.Context
import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusState
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.network.NetworkLaunchProfileChoice
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import com.calmerix.nova.shared.polaris.model.PolarisGame
import androidx.compose.ui.focus.FocusRequester
import com.calmerix.nova.ui.panel.NovaEdge
import com.calmerix.nova.ui.panel.NovaFocusReturn
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.of
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.WeakHashMap
import kotlin.jvm.internal.Ref

/*
 * Play Setup of the game detail screen. For this game it keeps overrides of resolution, frame rate,
 * codec, where the game runs, encoder, face buttons and Steam launch mode in `nova_prefs`, each shown
 * with where its value comes from, and asks the host to preflight the launch they make; for every
 * game it edits the device's stream settings; and it resets the game's profile.
 */

/** Play Setup's state on one detail screen: the shown scope's rows are rebuilt whenever [revision] moves. */
class NovaPlaySetupState(val activity: NovaGameDetailActivity) {
    val revision = mutableIntStateOf(0)
    val encoderOptions = mutableStateOf<List<PolarisClientSettings.EncoderOption>>(emptyList())
    val plan = mutableStateOf<JSONObject?>(null)
    val notice = mutableStateOf<String?>(null)
    internal val deviceEdits = NovaPlaySetupDeviceEdits(
        save = { definition, value, done ->
            // As in the settings screen: a preset is a tier change, a stream value an edit that Automatic bitrate follows.
            activity.deviceSettings.setValue(definition, value) { done?.invoke() }
        },
        settle = { work -> activity.lifecycleScope.launch { work() } },
        outcome = { null },
        // As a pick for the game does (choosePlaySetup), an edit for every game checks the launch again.
        recheck = { changed(); activity.retryPreflight() },
    )

    /** The game's settings changed: rows show them and the host preflights the launch again. */
    fun changed() {
        revision.intValue++
        preflight()
    }

    fun preflight() {
        val game = activity.currentGame.value
        val prefs = activity.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE)
        val resolution = prefs.getString(novaPlaySetupOverrideKey(NovaPlaySetupRow.RESOLUTION, game, null), null)
        val codec = novaPlaySetupOverrideKey(NovaPlaySetupRow.VIDEO_CODEC, game, activity.serverUuid)?.let { prefs.getString(it, null) }
        activity.lifecycleScope.launch {
            plan.value = withContext(Dispatchers.IO) {
                runCatching {
                    val capabilities = activity.apiClient.getLaunchCapabilities()
                    activity.apiClient.preflightOptimization(
                        deviceName = Build.MODEL, preference = null,
                        playMode = novaPlaySetupOverride(activity, NovaPlaySetupRow.WHERE_IT_RUNS, game) ?: game.preferredLaunchMode,
                        encoderBackend = novaPlaySetupOverride(activity, NovaPlaySetupRow.ENCODER, game).orEmpty(),
                        codec = codec?.let { NOVA_PLAY_SETUP_CODEC_WIRE[it] } ?: "auto",
                        resolution = resolution?.let { NovaDisplayResolutionChoice(it, it) },
                        fps = novaPlaySetupOverride(activity, NovaPlaySetupRow.FRAME_RATE, game)?.toIntOrNull(),
                        game = game, requestedCodec = codec, launchChoice = null, capabilities = capabilities,
                    )
                }.getOrNull()
            }
        }
    }

    /** Forgets the game's overrides here and the optimizer's profile of it on the host. */
    fun resetGameProfile() {
        val game = activity.currentGame.value
        val edit = activity.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE).edit()
        NOVA_PLAY_SETUP_GAME_ROWS.forEach { row -> novaPlaySetupOverrideKey(row, game, activity.serverUuid)?.let(edit::remove) }
        edit.apply()
        activity.lifecycleScope.launch {
            val cleared = withContext(Dispatchers.IO) { activity.apiClient.clearOptimizerProfile(Build.MODEL, game.title) }
            notice.value = activity.getString(if (cleared == null) R.string.nova_play_setup_reset_host_unreachable else R.string.nova_play_setup_reset_done)
            changed()
            // The detail's line under the title shows the launch now in force, as the next launch checks it.
            activity.retryPreflight()
        }
    }

    companion object {
        private val states = WeakHashMap<NovaGameDetailActivity, NovaPlaySetupState>()

        @JvmStatic
        fun of(activity: NovaGameDetailActivity): NovaPlaySetupState = states.getOrPut(activity) {
            NovaPlaySetupState(activity).also { state ->
                activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) states.remove(activity)
                })
                activity.lifecycleScope.launch {
                    state.encoderOptions.value = withContext(Dispatchers.IO) {
                        runCatching { activity.apiClient.getClientSettings()?.encoderOptions }.getOrNull().orEmpty()
                    }
                }
            }
        }
    }
}

/** The game rows in the order Play Setup shows them. */
val NOVA_PLAY_SETUP_GAME_ROWS = listOf(
    NovaPlaySetupRow.RESOLUTION, NovaPlaySetupRow.FRAME_RATE, NovaPlaySetupRow.VIDEO_CODEC, NovaPlaySetupRow.WHERE_IT_RUNS,
    NovaPlaySetupRow.ENCODER, NovaPlaySetupRow.FACE_BUTTONS, NovaPlaySetupRow.STEAM_LAUNCH,
)

/** A size as Play Setup writes one, "1920x1080" (or with "×"). */
@JvmField
val NOVA_PLAY_SETUP_SIZE = Regex("(\\d+)\\s*[x\u00d7]\\s*(\\d+)")

/** The codec choices as the host's preflight names them. */
private val NOVA_PLAY_SETUP_CODEC_WIRE = mapOf("auto" to "auto", "neverh265" to "h264", "forceh265" to "hevc", "forceav1" to "av1")

/**
 * The `nova_prefs` key of [row]'s override for [game]; games without an id are keyed by their app id. The
 * codec override is scoped to host [hostUuid] and has no key without one.
 */
fun novaPlaySetupOverrideKey(row: NovaPlaySetupRow, game: PolarisGame, hostUuid: String?): String? {
    val id = game.id.ifBlank { game.appId.toString() }
    return when (row) {
        NovaPlaySetupRow.RESOLUTION -> "resolution_override_$id"
        NovaPlaySetupRow.WHERE_IT_RUNS -> "launch_mode_override_$id"
        NovaPlaySetupRow.FRAME_RATE -> "fps_override_$id"
        NovaPlaySetupRow.ENCODER -> "encoder_override_$id"
        NovaPlaySetupRow.FACE_BUTTONS -> "face_buttons_override_$id"
        NovaPlaySetupRow.STEAM_LAUNCH -> "steam_launch_mode_override_$id"
        NovaPlaySetupRow.VIDEO_CODEC -> if (hostUuid.isNullOrBlank()) null else {
            val appKey = game.id.takeIf { it.isNotBlank() }?.let { "uuid:$it" } ?: game.appId.takeIf { it > 0 }?.let { "app:$it" }
            appKey?.let { "video_codec_override_${hostUuid.length}:$hostUuid:$it" }
        }
        else -> null
    }
}

private fun novaPlaySetupOverride(activity: NovaGameDetailActivity, row: NovaPlaySetupRow, game: PolarisGame): String? =
    novaPlaySetupOverrideKey(row, game, activity.serverUuid)?.let { activity.getSharedPreferences("nova_prefs", Context.MODE_PRIVATE).getString(it, null) }

/**
 * Saves [value] as the game's override of [row]; null clears it, so the row follows every game again. The launch is
 * checked again, so the line under the title follows the pick.
 */
fun novaPlaySetupSaveOverride(activity: NovaGameDetailActivity, row: NovaPlaySetupRow, value: String?) = activity.choosePlaySetup(row, value)

/** The codec the launch asks for: the game's codec choice in [chosenCodec], else the device's setting. */
fun NovaGameDetailActivity.setUpDetailEffectiveCodec(chosenCodec: MutableState<*>): PreferenceConfiguration.FormatOption =
    when (chosenCodec.value) {
        "auto" -> PreferenceConfiguration.FormatOption.AUTO
        "neverh265" -> PreferenceConfiguration.FormatOption.FORCE_H264
        "forceh265" -> PreferenceConfiguration.FormatOption.FORCE_HEVC
        "forceav1" -> PreferenceConfiguration.FormatOption.FORCE_AV1
        "forcepyrowave" -> PreferenceConfiguration.FormatOption.FORCE_PYROWAVE
        else -> PreferenceConfiguration.readPreferences(this).videoFormat
    }

/**
 * The host's optimization of the game's launch in play mode [mode], with the game's Play Setup choices over the settings
 * of the launch's profile (the one the network picks).
 */
suspend fun NovaGameDetailActivity.playSetupOptimization(preference: String, mode: String): JSONObject? {
    val game = currentGame.value
    val chosenCodec = mutableStateOf(novaPlaySetupOverride(this, NovaPlaySetupRow.VIDEO_CODEC, game))
    val resolution = novaPlaySetupOverride(this, NovaPlaySetupRow.RESOLUTION, game)?.let { NovaDisplayResolutionChoice(it, it) }
    return nextOptimizationOption(
        Ref.ObjectRef(), apiClient, this, Ref.ObjectRef<NetworkLaunchProfileChoice?>().apply { element = displayedLaunchChoice }, Build.MODEL, preference, mode,
        novaPlaySetupOverride(this, NovaPlaySetupRow.ENCODER, game).orEmpty(), setUpDetailEffectiveCodec(chosenCodec),
        mutableStateOf(resolution), mutableStateOf(novaPlaySetupOverride(this, NovaPlaySetupRow.FRAME_RATE, game)?.toIntOrNull()),
        currentGame, chosenCodec,
    )
}

/** The rows of [scope]: the game's overrides with where each value comes from, or the device's settings. */
fun novaPlaySetupRows(activity: NovaGameDetailActivity, scope: NovaPlaySetupScope): List<NovaPlaySetupRowState> {
    if (scope == NovaPlaySetupScope.EVERY_GAME) return novaPlaySetupDeviceRows(activity) +
        NovaGameDetailActivity.setUpDetailHostScopeUiState(activity).let { host ->
            buildNovaPlaySetupHostRows(host, NovaGameDetailActivity.setUpDetailHostPolarisProfileValue(activity, host),
                { res: Any? -> activity.applyHostRowAction(res) }, NovaGameDetailActivity.setUpDetailHostActions(activity))
        }
    val game = activity.currentGame.value
    val device = PreferenceConfiguration.readPreferences(activity)
    val state = NovaPlaySetupState.of(activity)
    return NOVA_PLAY_SETUP_GAME_ROWS.mapNotNull { row ->
        val fallback: Pair<String, Int> = when (row) {
            NovaPlaySetupRow.RESOLUTION -> "${device.width}x${device.height}" to R.string.nova_play_setup_from_device
            NovaPlaySetupRow.FRAME_RATE -> "${device.fps}" to R.string.nova_play_setup_from_device
            NovaPlaySetupRow.VIDEO_CODEC -> activity.getString(
                when (device.videoFormat) {
                    PreferenceConfiguration.FormatOption.FORCE_H264 -> R.string.nova_play_setup_codec_h264
                    PreferenceConfiguration.FormatOption.FORCE_HEVC -> R.string.nova_play_setup_codec_hevc
                    PreferenceConfiguration.FormatOption.FORCE_AV1 -> R.string.nova_play_setup_codec_av1
                    else -> R.string.nova_play_setup_codec_auto
                },
            ) to R.string.nova_play_setup_from_device
            NovaPlaySetupRow.STEAM_LAUNCH -> (game.steamLaunch?.takeIf { it.available } ?: return@mapNotNull null).mode to R.string.nova_play_setup_from_host
            else -> activity.getString(R.string.nova_play_setup_host_default) to R.string.nova_play_setup_from_host
        }
        val choices: List<Pair<String, String>> = when (row) {
            // Ordered rows run from the highest value down: the first commit's "Increase" action steps one option back.
            NovaPlaySetupRow.RESOLUTION -> listOf("3840x2160", "2560x1440", "1920x1080", "1280x720").map { it to it }
            NovaPlaySetupRow.FRAME_RATE -> listOf("120", "90", "60", "30").map { it to it }
            NovaPlaySetupRow.VIDEO_CODEC -> listOf(
                "auto" to R.string.nova_play_setup_codec_auto, "neverh265" to R.string.nova_play_setup_codec_h264,
                "forceh265" to R.string.nova_play_setup_codec_hevc, "forceav1" to R.string.nova_play_setup_codec_av1,
            ).map { (value, label) -> value to activity.getString(label) }
            NovaPlaySetupRow.WHERE_IT_RUNS -> listOf(
                "host_virtual_display" to activity.getString(R.string.nova_play_setup_mode_virtual_display),
                "headless_stream" to activity.getString(R.string.nova_play_setup_mode_headless),
            )
            NovaPlaySetupRow.ENCODER -> state.encoderOptions.value.filter { it.available }.map { it.id to it.label }
            NovaPlaySetupRow.FACE_BUTTONS -> listOf(
                "labels" to activity.getString(R.string.nova_play_setup_face_labels),
                "positions" to activity.getString(R.string.nova_play_setup_face_positions),
            )
            else -> game.steamLaunch!!.allowedModes.map { it to it }
        }
        val saved = novaPlaySetupOverride(activity, row, game)?.takeIf { value -> choices.any { it.first == value } }
        val value = saved?.let { value -> choices.first { it.first == value }.second } ?: fallback.first
        val options = listOf(
            NovaPlaySetupOption(
                activity.getString(R.string.nova_play_setup_follow_every_game), activity.getString(fallback.second),
                current = saved == null, onSelect = { novaPlaySetupSaveOverride(activity, row, null) },
            ),
        ) + choices.map { (choice, label) ->
            NovaPlaySetupOption(label, "", current = choice == saved, onSelect = {
                when (row) {
                    NovaPlaySetupRow.STEAM_LAUNCH -> activity.selectSteamLaunchMode(choice)
                    NovaPlaySetupRow.ENCODER -> activity.chooseEncoderBackend(state.encoderOptions.value.first { it.id == choice })
                    else -> novaPlaySetupSaveOverride(activity, row, choice)
                }
            }, value = choice)
        }
        NovaPlaySetupRowState(
            row, activity.getString(novaPlaySetupRowLabel(row)),
            activity.getString(if (saved != null) R.string.nova_play_setup_from_game else fallback.second),
            value, options, overridden = saved != null,
            ordered = row == NovaPlaySetupRow.RESOLUTION || row == NovaPlaySetupRow.FRAME_RATE, opensPage = true,
        )
    }
}

/** The device's stream settings for every game, as the settings screen's state shows them (the row action's pages read the same). */
private fun novaPlaySetupDeviceRows(activity: NovaGameDetailActivity): List<NovaPlaySetupRowState> {
    val from = activity.getString(R.string.nova_play_setup_from_device)
    return activity.setUpDetailDeviceRows(NovaPlaySetupState.of(activity).deviceEdits, mutableStateOf(null), mutableStateOf(null)).map { it.copy(caption = from) }
}

private fun novaPlaySetupRowLabel(row: NovaPlaySetupRow): Int = when (row) {
    NovaPlaySetupRow.RESOLUTION -> R.string.nova_play_setup_row_resolution
    NovaPlaySetupRow.FRAME_RATE -> R.string.nova_play_setup_row_frame_rate
    NovaPlaySetupRow.VIDEO_CODEC -> R.string.nova_play_setup_row_codec
    NovaPlaySetupRow.WHERE_IT_RUNS -> R.string.nova_play_setup_row_launch_mode
    NovaPlaySetupRow.ENCODER -> R.string.nova_play_setup_row_encoder
    NovaPlaySetupRow.FACE_BUTTONS -> R.string.nova_play_setup_row_face_buttons
    else -> R.string.nova_play_setup_row_steam_launch
}

/**
 * Steps a setting row by [delta] options from the current one at [latestIndex], skipping disabled ones; with
 * [wrap] past either end to the other, else it stops at the ends. The option reached is picked as a tap picks it.
 */
fun NovaPlaySetupSettingRowStep(
    changes: Boolean, haptics: HapticFeedback, latestOptions: MutableState<List<NovaPlaySetupOption>>, latestIndex: MutableState<Int>,
    delta: Int, wrap: Boolean,
) {
    if (!changes) return
    novaPlaySetupStep(latestOptions.value, latestIndex.value, delta, wrap)?.let {
        NovaPlaySetupOptionPickHandler(changes, haptics, latestIndex, latestOptions).invoke(it)
    }
}

/** The option [delta] steps from [index] among [options], skipping disabled ones, past either end to the other with [wrap]; null when none. */
fun novaPlaySetupStep(options: List<*>, index: Int, delta: Int, wrap: Boolean): Int? {
    var next = index
    repeat(options.size) {
        next += delta
        if (wrap) next = Math.floorMod(next, options.size) else if (next !in options.indices) return null
        if ((options[next] as NovaPlaySetupOption).enabled) return next
    }
    return null
}

/** Opens Play Setup on the detail screen's panel, in the scope last chosen; focus goes back to [focus] when it closes. */
fun novaOpenPlaySetup(activity: NovaGameDetailActivity, focus: FocusRequester) {
    NovaPlaySetupState.of(activity).preflight()
    of(activity).open(PlaySetupPage.Root(activity.getString(R.string.nova_play_setup_title)), NovaEdge.End, NovaFocusReturn.Compose(focus))
}

/** [text] with the mark of the current choice in front when [marked]. */
@Composable
fun NovaPlaySetupMarkedText(text: AnnotatedString, style: TextStyle, color: Color, marked: Boolean) =
    Text(if (marked) AnnotatedString("\u2713 ") + text else text, color = color, style = style)

/** The optimized build's call form of [NovaPlaySetupMarkedText]. */
@JvmName("NovaPlaySetupMarkedTextCall")
fun NovaPlaySetupMarkedText(text: AnnotatedString, style: TextStyle, color: Color, marked: Boolean, composer: Composer, changed: Int) =
    runComposable(composer) { NovaPlaySetupMarkedText(text, style, color, marked) }

/** The dot beside a value set for this game alone; its restart scope is [NovaPlaySetupLambda36] (0). */
@Suppress("UNCHECKED_CAST")
fun NovaPlaySetupSetHereDot(modifier: Modifier, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1186447614)
    runComposable(c) { Box(modifier.size(6.dp).background(Color(0xFF7FB2FF), CircleShape)) }
    c.endRestartGroup()?.updateScope(NovaPlaySetupLambda36(modifier, changed, 0) as (Composer, Int) -> Unit)
}

/** A warning mark; its restart scope is [NovaPlaySetupLambda36] (1). */
@Suppress("UNCHECKED_CAST")
fun NovaPlaySetupWarningGlyph(modifier: Modifier, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1186447613)
    runComposable(c) { Text("\u26A0", modifier, color = Color(0xFFFFC857)) }
    c.endRestartGroup()?.updateScope(NovaPlaySetupLambda36(modifier, changed, 1) as (Composer, Int) -> Unit)
}

/** A chevron glyph [text] in [color]; tappable when [onClick] is given. */
@Composable
fun NovaPlaySetupChevron(text: String, color: Color, onClick: (() -> Unit)? = null) =
    Text(text, color = color, modifier = if (onClick == null) Modifier else Modifier.clickable(onClick = onClick))

/** The optimized build's call forms of [NovaPlaySetupChevron] (bit 2 of [defaults]: no [onClick]); the second takes the colour packed. */
@JvmName("NovaPlaySetupChevronCall")
fun NovaPlaySetupChevron(text: String, color: Color, onClick: (() -> Unit)?, composer: Composer, changed: Int, defaults: Int) =
    runComposable(composer) { NovaPlaySetupChevron(text, color, if (defaults and 4 != 0) null else onClick) }

fun NovaPlaySetupChevron_3IgeMak(text: String, color: Long, onClick: (() -> Unit)?, composer: Composer, changed: Int, defaults: Int) =
    NovaPlaySetupChevron(text, Color(color.toULong()), onClick, composer, changed, defaults)

fun NovaPlaySetupChevron_3IgeMak(text: String, color: Color, onClick: (() -> Unit)?, composer: Composer, changed: Int, defaults: Int) {
    NovaPlaySetupChevron_3IgeMak(text, color.value.toLong(), onClick, composer, changed, defaults)
}

/** One choice of a row's options page: its label, marked when current, and what picking it means. */
@Composable
fun NovaPlaySetupOptionRow(
    option: NovaPlaySetupOption, onSelect: () -> Unit, modifier: Modifier = Modifier, cardShape: Boolean = false, focusOnAppear: Boolean = false,
) {
    val focus = remember { FocusRequester() }
    Row(
        modifier.fillMaxWidth().focusRequester(focus).clickable(enabled = option.enabled, onClick = onSelect)
            .then(if (cardShape) Modifier.background(Color(0x22FFFFFF), RoundedCornerShape(10.dp)) else Modifier)
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        NovaPlaySetupMarkedText(AnnotatedString(option.label), LocalTextStyle.current, Color(0xFFE8ECF2), option.current)
        if (option.consequence.isNotEmpty()) Text(option.consequence, color = Color(0xFFB8C0CC))
    }
    if (focusOnAppear) LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
}

/** The optimized build's call form of [NovaPlaySetupOptionRow]; bits 2, 3, 4 of [defaults] leave modifier, card and focus at their defaults. */
@JvmName("NovaPlaySetupOptionRowCall")
fun NovaPlaySetupOptionRow(
    option: NovaPlaySetupOption, onSelect: () -> Unit, modifier: Modifier?, cardShape: Boolean, focusOnAppear: Boolean,
    composer: Composer, changed: Int, defaults: Int,
) = runComposable(composer) {
    NovaPlaySetupOptionRow(option, onSelect, if (defaults and 4 != 0 || modifier == null) Modifier else modifier,
        defaults and 8 == 0 && cardShape, defaults and 16 == 0 && focusOnAppear)
}

/** One fact of the setup: its label and value, with the detail under them. */
@Composable
fun NovaPlaySetupFact(fact: NovaPlaySetupFact) = Column {
    Text("${fact.key}: ${fact.value}", color = Color(0xFFE8ECF2))
    if (fact.detail.isNotEmpty()) Text(fact.detail, color = Color(0xFFB8C0CC))
}

/** The optimized build's call form of the [NovaPlaySetupFact] composable. */
@JvmName("NovaPlaySetupFactCall")
fun NovaPlaySetupFact(fact: NovaPlaySetupFact, composer: Composer, changed: Int) = runComposable(composer) { NovaPlaySetupFact(fact) }

/** A Play Setup page in the detail screen's panel: the rows of the chosen scope, or one row's options. */
@Composable
fun NovaPlaySetupBody(scope: NovaPageScopeImpl, activity: NovaGameDetailActivity, page: NovaPage, setupScope: MutableState<NovaPlaySetupScope>) {
    val state = NovaPlaySetupState.of(activity)
    state.revision.intValue
    // Every game's rows show the device settings' state, read again once it is loaded or changed.
    activity.deviceSettings.uiState.collectAsState().value
    val rows = novaPlaySetupRows(activity, setupScope.value)
    val text = Color(0xFFE8ECF2)
    val dim = Color(0xFFB8C0CC)
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(page.title, color = text)
        when (page) {
            is NovaArtworkStudioPage -> NovaArtworkStudioBody(scope, activity)
            is PlaySetupPage.SteamDecision -> {
                val choose = remember { activity.steamLaunchChoiceHandler() as NovaLaunchChoiceHandler }
                NovaSpaceUiState.NovaSteamDecisionPage(scope, NovaDesktopSteamLaunchDecision(activity.steamDecision.value), choose, currentComposer, 0)
            }
            // The plan pushed by the quick menu (NovaQuickMenuExternalSyntheticLambda46 case 8), with the host copy's recovery.
            is PlaySetupPage.Plan -> NovaSpaceUiState.NovaPlaySetupPlanPage(scope, page,
                NovaGameDetailActivity.`setUpDetail$hostCopyRecovery`(null, activity, activity.optimizationState.value.streamSource), currentComposer, 0, 0)
            // The row action's Play-in page: where the game runs (its row's choices, picked through the page), the places
            // it can play in on the host, and the launch.
            is PlaySetupPage.PlayIn -> {
                val picked = page.picker()
                val modes = rows.firstOrNull { it.row == NovaPlaySetupRow.WHERE_IT_RUNS }?.options.orEmpty()
                    .map { it.copy(current = it.value.ifEmpty { null } == picked, onSelect = { page.onPick(it.value.ifEmpty { null }) }) }
                val places = page.places().map { id -> NovaPlaySetupOption(activity.playDestinations.value?.firstOrNull { it.id == id }?.name ?: id, "",
                    onSelect = { page.onPickPlace?.invoke(id) }) }
                (modes + places).forEach { option ->
                    NovaPlaySetupOptionRow(option, { scope.leaveThen { option.onSelect?.invoke() } }, Modifier.testTag("nova-play-setup-option"),
                        focusOnAppear = option.current)
                }
                page.onLaunch?.let { launch -> OutlinedButton({ scope.leaveThen(launch) }) { Text(stringResource(R.string.nova_game_detail_play)) } }
            }
            is PlaySetupPage.Options -> {
                // A page that asks for its options (the row action's) gets them now; the others show their row's.
                val choices = page.onRequestPage?.invoke() ?: (rows.firstOrNull { it.row == page.row } ?: return@Column).options
                // The options page draws the page's bands and footer around these option rows.
                val options = { _: Any?, c: Any?, _: Any? -> runComposable(c as Composer) {
                    choices.forEachIndexed { index, option ->
                        NovaPlaySetupOptionRow(option, { scope.leaveThen { option.onSelect?.invoke() } }, Modifier.testTag("nova-play-setup-option"),
                            focusOnAppear = option.current || (index == 0 && choices.none { it.current }))
                    }
                } }
                NovaSpaceUiState.NovaPlaySetupOptionsPage(scope, page, options, currentComposer, 0, 0)
            }
            else -> {
                // The root page draws the scopes and rows, then this footer: the game's plan and its reset.
                val footer = androidx.compose.runtime.internal.rememberComposableLambda(0x4E505346, true, { c: Composer, _: Int -> runComposable(c) {
                    if (setupScope.value == NovaPlaySetupScope.THIS_GAME) {
                        val plan = state.plan.value?.optJSONObject("resolved_profile")
                        val reset = activity.getString(R.string.nova_play_setup_reset)
                        if (plan != null) {
                            // The plan's card offers the reset; its source is the fact under the plan.
                            val source = state.plan.value?.optString("source").orEmpty()
                            NovaPlaySetupPlanCard(if (source.isEmpty()) "" else "${activity.getString(R.string.nova_play_setup_plan_source)}: $source",
                                activity.getString(R.string.nova_play_setup_host_plan, plan.optInt("width"), plan.optInt("height"),
                                    plan.optDouble("fps").toInt(), plan.optString("codec").uppercase()),
                                if (source.isEmpty()) "" else activity.getString(R.string.nova_play_setup_plan_source_detail), Modifier.testTag("nova-play-setup-plan"),
                                "", reset, { state.resetGameProfile() }, true, currentComposer, 0, 0)
                        } else {
                            OutlinedButton({ state.resetGameProfile() }) { Text(reset) }
                        }
                        state.notice.value?.let { Text(it, color = dim) }
                    }
                } }) as ComposableLambdaImpl
                // Every row goes to the detail's row action, built at the press: it opens the row's page or steps its value.
                val open = remember(scope) { NovaGameDetailActivityLambda55(scope) { row -> activity.playSetupRowAction()(row) } }
                NovaSpaceUiState.NovaPlaySetupRootPage(scope, setupScope.value, rows, open, "", footer,
                    { activity.selectPlaySetupScope(NovaPlaySetupScope.entries.first { it != setupScope.value }) }, currentComposer, 0)
            }
        }
    }
}

/**
 * One setting row of Play Setup: its label and value, the dot of a value set for this game alone, and
 * its caption. D-pad Left/Right and accessibility step it; a press hands it to [onOpen], named [clickLabel]
 * for accessibility when not empty.
 */
@Composable
fun NovaPlaySetupSettingRow(row: NovaPlaySetupRowState, onOpen: (Any?) -> Unit, modifier: Modifier, clickLabel: String) {
    val haptics = LocalHapticFeedback.current
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val options = mutableStateOf(row.options)
    val index = mutableStateOf(row.options.indexOfFirst { it.current })
    val keys = NovaPlaySetupSettingRowKeyHandler(true, rtl, row, haptics, options, index)
    val adjustable = row.enabled && row.options.size > 1
    // Accessibility services step the row as the D-pad does.
    val a11y = NovaPlaySetupLambda28(row.value, adjustable, stringResource(R.string.nova_panel_slider_increase),
        stringResource(R.string.nova_panel_slider_decrease), row, haptics, options, index)
    // A page row opens its options, an in-place row steps; the open callback is read at the press.
    val kind = if (row.opensPage) NovaPlaySetupRowKind.PAGE else NovaPlaySetupRowKind.IN_PLACE
    val select = remember { mutableStateOf<(NovaPlaySetupRow) -> Unit>({}) }
    select.value = { onOpen(row) }
    val focused = remember { mutableStateOf<Any?>(false) }
    Column(modifier.fillMaxWidth().testTag("nova-play-setup-row").onKeyEvent(keys).semantics { a11y(this as SemanticsConfiguration) }
        .onFocusChanged(NovaHostConsoleStateLambda(11, focused) as (FocusState) -> Unit).clickable(onClickLabel = clickLabel.ifEmpty { null },
            onClick = NovaPlaySetupLambda29(kind, haptics, row.row, adjustable, options, index, select)).padding(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${row.label}: ${row.value}", color = Color(0xFFE8ECF2))
            if (row.overridden) NovaPlaySetupSetHereDot(Modifier.testTag("nova-play-setup-set-here"), currentComposer, 0)
            // The trailing chevron; an in-place row's steps forward while the row has focus.
            NovaPlaySetupLambda32(kind, LocalNovaComposeColors.current, adjustable, row, row.options, index.value, options, index, haptics, focused)
                .invoke(currentComposer, 0)
        }
        Text(row.caption, color = Color(0xFFB8C0CC))
    }
}

/**
 * A Play Setup page's frame: [header] (Composer, Int) over [content] (a column's content), the page laid
 * out in [modifier] and the content column in [contentModifier]; it restarts through [NovaPlaySetupCallLambda] (variant 0).
 */
@Suppress("UNCHECKED_CAST")
internal fun NovaPlaySetupBody(header: Function2<*, *, *>, modifier: Modifier, contentModifier: Modifier, content: ComposableLambdaImpl, composer: Composer,
    changed: Int, defaults: Int) {
    val c = composer.startRestartGroup(-1649224135)
    runComposable(c) {
        Column(modifier) {
            (header as (Composer, Int) -> Unit)(currentComposer, 0)
            Column(contentModifier) { (content as (Any?, Composer, Int) -> Unit)(this, currentComposer, 0) }
        }
    }
    c.endRestartGroup()?.updateScope(NovaPlaySetupCallLambda(header, modifier, contentModifier, content, changed, defaults) as (Composer, Int) -> Unit)
}

/**
 * The host's plan of this game's launch: [eyebrow] over [title], then [detail], and [value] beside the
 * button [action] ([onClick], when [enabled]); it restarts through [NovaPlaySetupCardLambda] (variant 0).
 */
internal fun NovaPlaySetupPlanCard(eyebrow: String, title: String, detail: String, modifier: Modifier, value: String, action: String,
    onClick: Function0<Unit>, enabled: Boolean, composer: Composer, changed: Int, defaults: Int) {
    val c = composer.startRestartGroup(1158203717)
    runComposable(c) {
        Column(modifier.fillMaxWidth().background(Color(0x22FFFFFF), RoundedCornerShape(10.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(eyebrow, color = Color(0xFFB8C0CC))
            Text(title, color = Color(0xFFE8ECF2))
            if (detail.isNotEmpty()) Text(detail, color = Color(0xFFB8C0CC))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (value.isNotEmpty()) Text(value, color = Color(0xFFE8ECF2))
                OutlinedButton(onClick, enabled = enabled) { Text(action) }
            }
        }
    }
    c.endRestartGroup()?.updateScope(NovaPlaySetupCardLambda(eyebrow, title, detail, modifier, value, action, onClick, enabled, changed, defaults)
        as (Composer, Int) -> Unit)
}

/** The optimized build's call form of [NovaPlaySetupSettingRow]; it restarts through [NovaPlaySetupCallLambda] (variant 1). */
@JvmName("NovaPlaySetupSettingRowCall")
@Suppress("UNCHECKED_CAST")
fun NovaPlaySetupSettingRow(row: NovaPlaySetupRowState, onOpen: Function1<*, *>, modifier: Modifier, clickLabel: String, composer: Composer,
    changed: Int, defaults: Int) {
    val c = composer.startRestartGroup(-1422431960)
    runComposable(c) { NovaPlaySetupSettingRow(row, onOpen as (Any?) -> Unit, modifier, clickLabel) }
    c.endRestartGroup()?.updateScope(NovaPlaySetupCallLambda(row, onOpen, modifier, clickLabel, changed, defaults) as (Composer, Int) -> Unit)
}

/** How far (dp) a Play Setup pill's touch target reaches above and below the pill. */
const val NovaPlaySetupPillTargetExtra = 8f

/** The play-setup slot: [content] (Composer, Int) in a padded box, as the first commit's NovaPlaySetupSlotLambda draws it (its last case). */
fun NovaPlaySetupSlot(content: Function2<Composer, Int, *>, composer: Composer, changed: Int) {
    NovaPlaySetupSlotLambda(9).invoke(content, composer, changed)
}

/*
 * Builds the command center's state afresh from the stream, the host's session status, the Doctor
 * AI and the menu's holder references each time it is called. Quick keys are matched to actions
 * through a fixed string table, so keys outside that table never appear in the menu. buildState
 * reads the doctor receipt under the menu's doctor lock, derives the shared values (verdict,
 * evidence, stream caption, HUD visibility) once and then fills NovaQuickMenuUiState positionally,
 * so the argument order must match that constructor. openBuildState forwards its arguments to
 * buildState in the same order.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import kotlin.jvm.internal.Ref

/** The command center's state, as NovaQuickMenuLambda16 and NovaQuickMenuLambda21 name it. */
typealias NovaCommandCenterState = NovaQuickMenuUiState

/** The quick keys' actions by the key of their NovaCommandCenterKey. */
private val quickKeyIds = mapOf(
    "esc" to NovaQuickMenuActionId.QUICK_ESC, "alt-enter" to NovaQuickMenuActionId.QUICK_ALT_ENTER,
    "alt-f4" to NovaQuickMenuActionId.QUICK_ALT_F4, "f11" to NovaQuickMenuActionId.QUICK_F11,
    "insert" to NovaQuickMenuActionId.QUICK_INSERT, "win" to NovaQuickMenuActionId.QUICK_META,
    "ctrl-v" to NovaQuickMenuActionId.QUICK_CTRL_V, "ctrl-1" to NovaQuickMenuActionId.QUICK_CTRL_1,
    "ctrl-2" to NovaQuickMenuActionId.QUICK_CTRL_2,
)

/** The quick key action of the command-center key [key]. */
internal fun quickKeyIdOf(key: String): NovaQuickMenuActionId? = quickKeyIds[key]

/**
 * The command center's state, read afresh from the stream, the host's last session status in [host]
 * and the menu's holders each time it is built (the holders are read, never kept).
 */
@Suppress("UNUSED_PARAMETER")
internal fun buildState(
    menu: NovaQuickMenu, host: NovaCommandCenterHostStatus, client: PolarisApiClient,
    adaptiveSupported: Ref.BooleanRef, aiSupported: Ref.BooleanRef, adaptiveEnabled: Ref.BooleanRef, aiEnabled: Ref.BooleanRef,
    mangoHudEnabled: Ref.BooleanRef, stabilityApplied: Ref.BooleanRef, advancedTuningVisible: Ref.BooleanRef,
    profileClearInProgress: Ref.BooleanRef, profileClearResult: Ref.ObjectRef<*>, launchPresetSaved: Ref.BooleanRef,
    prefs: SharedPreferences, pendingHudOpacity: Ref.ObjectRef<*>, pendingMenuOpacity: Ref.ObjectRef<*>, quickKeys: List<*>,
    sessionStatus: NovaCommandCenterHostStatus, commandClient: PolarisApiClient, commandConnection: NvConnection,
    diagnosticsCopied: Ref.BooleanRef, doctorAi: NovaDoctorAi,
): NovaQuickMenuUiState {
    // Every label in the state is resolved through game.getString, so all the strings come from
    // the same resources.
    val game = menu.game
    // With no host session status, doctor is null and each doctor-derived value falls back:
    // verdict empty, tone NEUTRAL, capability NONE, target bitrate 0 and DIAGNOSE_STREAM disabled.
    val status = host.status
    val doctor = status?.doctor
    // Every menu action is built here with its label taken from a string resource; unless an
    // argument says otherwise, the caption is empty, the action is visible and enabled and not
    // destructive, and the fourth field is always null.
    fun action(id: NovaQuickMenuActionId, label: Int, caption: String = "", visible: Boolean = true, enabled: Boolean = true, destructive: Boolean = false) =
        NovaQuickMenuAction(id, game.getString(label), caption, null, enabled, visible, destructive)
    // The live bitrate is read once; it feeds both the stream caption and the state's own bitrate
    // field.
    val bitrate = game.novaLiveBitrate.state.value
    // The list is untyped, so only NovaCommandCenterKey entries count, and keys missing from
    // quickKeyIds are dropped while the order is kept; for example "esc", "f11" and "foo" give
    // QUICK_ESC and QUICK_F11, each labelled with its key's label.
    val keys = quickKeys.filterIsInstance<NovaCommandCenterKey>().mapNotNull { key -> quickKeyIds[key.key]?.let { NovaQuickMenuAction(it, key.label) } }
    // HUD visibility is read once so that the opacity, mode and HUD toggle sections all agree.
    val hudShowing = game.isNovaHudShowing()
    // With no HUD present, the mode shown is MINIMAL.
    val hudMode = game.novaHud?.currentMode ?: NovaHudMode.MINIMAL
    // The receipt is read under doctorActionLock so that undo availability comes from one
    // consistent read; it drives both the diagnosis state's undo flag and DOCTOR_UNDO's
    // visibility.
    val receipt = synchronized(menu.doctorActionLock) { menu.doctorReceipt }
    val verdict = doctor?.verdict.orEmpty()
    // The filter lambda runs only when evidence items exist, which needs doctor and therefore
    // status to be non-null, so the non-null assertion is reached only then; the ids become the
    // middle-dot summary and the diagnosis's first evidence item.
    val evidence = doctor?.evidenceItems.orEmpty().filter { status!!.doctorEvidenceIsActionable(it) }.map { it.id }
    // One snapshot of the AI state supplies both the diagnosis's likely cause and first suggestion
    // and the state's ai field.
    val ai = doctorAi.state.value
    // The caption is the numbers line followed by the result, or by the reason when there is no
    // result, with blank parts dropped; for example "20 Mbps", a null result and "congestion" give
    // "20 Mbps\ncongestion", and all blank gives "".
    val streamCaption = listOfNotNull(bitrate.numbers, bitrate.result ?: bitrate.reason).filter { it.isNotBlank() }.joinToString("\n")
    // The title falls back to nova_cc_title when the app name is null or blank; the tone is WARN
    // only when the authoritative verdict needs attention; pinned keys are the subset of keys
    // whose ids are pinned, in key order; a pending opacity wins over the saved one (HUD default
    // 80); the mouse mode row appears only when mouse mode may change, and every control row
    // starts unchecked; a HUD corner is chosen only when both saved fractions equal its x and y
    // exactly, with unset prefs read as -1f.
    return NovaQuickMenuUiState(
        game.appName.orEmpty().ifBlank { game.getString(R.string.nova_cc_title) },
        game.pcName.orEmpty(),
        NovaQuickMenuChip(game.getString(if (status?.isViewer == true) R.string.nova_cc_session_watching else R.string.nova_cc_session_playing)),
        game.streamMode,
        verdict.ifBlank { game.getString(R.string.nova_cc_health_unknown) },
        evidence.joinToString(" \u00b7 "),
        if (status?.authoritativeDoctorVerdictNeedsAttention == true) NovaQuickMenuTone.WARN else NovaQuickMenuTone.NEUTRAL,
        action(NovaQuickMenuActionId.DISCONNECT, R.string.nova_cc_disconnect),
        action(NovaQuickMenuActionId.END_STREAM, R.string.nova_cc_end_stream, destructive = true),
        NovaQuickMenuStabilityState(game.getString(R.string.nova_cc_stability), streamCaption, NovaQuickMenuChip(game.getString(
            if (adaptiveEnabled.element) R.string.nova_cc_adaptive_on else R.string.nova_cc_adaptive_off)), "", "", ArrayList<Any>()),
        action(NovaQuickMenuActionId.STREAM_DETAILS, R.string.nova_cc_stream_details, streamCaption),
        action(NovaQuickMenuActionId.SYNC_STATUS, R.string.nova_cc_sync_status, visible = false),
        action(NovaQuickMenuActionId.ADVANCED_TUNING, R.string.nova_cc_advanced_tuning, visible = advancedTuningVisible.element),
        advancedTuningVisible.element,
        emptyList(),
        keys,
        ArrayList(keys.filter { it.id in NovaQuickMenuUiState.pinnedQuickKeyIds }),
        NovaQuickMenuDiagnosisState(verdict, ai.text?.likelyCause.orEmpty(), evidence, evidence.firstOrNull().orEmpty(), ai.text?.tryFirst?.firstOrNull().orEmpty(), "",
            doctor != null, doctor?.actionId.orEmpty(), doctor?.actionId.orEmpty(), doctor?.canExecuteAction == true,
            if (doctor?.canExecuteAction == true) NovaQuickMenuDoctorCapability.EXECUTABLE else NovaQuickMenuDoctorCapability.NONE,
            doctor?.targetBitrateKbps ?: 0, 0, receipt?.undoAvailable == true, ai.text?.likelyCause.orEmpty(), "", doctor != null,
            diagnosticsCopied.element, doctor?.canExecuteAction != true, false, verdict),
        action(NovaQuickMenuActionId.DIAGNOSE_STREAM, R.string.nova_cc_diagnose_stream, menu.doctorResultDetail.orEmpty(), enabled = doctor?.canExecuteAction == true),
        action(NovaQuickMenuActionId.DOCTOR_UNDO, R.string.nova_cc_doctor_undo, visible = receipt?.undoAvailable == true),
        NovaPostSessionReportUiState("", "", "", "", "", false),
        NovaQuickMenuHudOpacityState(pendingHudOpacity.element as Int? ?: prefs.getInt("nova_polaris_hud_opacity", 80), NovaHudPreferences.OPACITY_PRESETS, hudShowing, 0f),
        NovaQuickMenuMenuOpacityState(pendingMenuOpacity.element as Int? ?: NovaMenuPreferences.readOpacityPercent(prefs), NovaHudPreferences.OPACITY_PRESETS),
        NovaQuickMenuHudModeState(ArrayList(NovaHudMode.entries), hudMode, hudShowing, 0f, false),
        listOf(NovaQuickMenuToggleRow(action(NovaQuickMenuActionId.NOVA_HUD, R.string.nova_cc_hud), hudShowing)),
        listOfNotNull(
            action(NovaQuickMenuActionId.MOUSE_MODE, R.string.nova_cc_mouse_mode).takeIf { game.allowChangeMouseMode },
            action(NovaQuickMenuActionId.CONTROLLER, R.string.nova_cc_onscreen_controls), action(NovaQuickMenuActionId.KEYBOARD, R.string.nova_cc_keyboard),
            action(NovaQuickMenuActionId.PLAYERS, R.string.nova_cc_reassign_players), action(NovaQuickMenuActionId.PASTE_CLIPBOARD, R.string.nova_cc_paste),
            action(NovaQuickMenuActionId.ROTATE_SCREEN, R.string.nova_cc_rotate),
        ).map { NovaQuickMenuToggleRow(it, false) },
        listOf(action(NovaQuickMenuActionId.MORE_KEYS, R.string.nova_cc_more_keys), action(NovaQuickMenuActionId.MORE_CONTROLS, R.string.nova_cc_more_controls),
            action(NovaQuickMenuActionId.REPORT_MOMENT, R.string.nova_moment_report),
            action(NovaQuickMenuActionId.WORKING_BASELINE, R.string.nova_working_baseline_title)).map(::NovaQuickMenuSessionRow),
        NovaHudCorner.entries.firstOrNull { it.x == prefs.getFloat("nova_polaris_hud_position_x_fraction", -1f) && it.y == prefs.getFloat("nova_polaris_hud_position_y_fraction", -1f) },
        false,
        NovaCommandCenterStream(streamCaption, emptyList(), emptyList(), false, emptyList()),
        bitrate,
        ai,
    )
}

/** The form NovaQuickMenuLambda16 calls. */
internal fun openBuildState(
    menu: NovaQuickMenu, host: NovaCommandCenterHostStatus, client: PolarisApiClient,
    adaptiveSupported: Ref.BooleanRef, aiSupported: Ref.BooleanRef, adaptiveEnabled: Ref.BooleanRef, aiEnabled: Ref.BooleanRef,
    mangoHudEnabled: Ref.BooleanRef, stabilityApplied: Ref.BooleanRef, advancedTuningVisible: Ref.BooleanRef,
    profileClearInProgress: Ref.BooleanRef, profileClearResult: Ref.ObjectRef<*>, launchPresetSaved: Ref.BooleanRef,
    prefs: SharedPreferences, pendingHudOpacity: Ref.ObjectRef<*>, pendingMenuOpacity: Ref.ObjectRef<*>, quickKeys: List<*>,
    sessionStatus: NovaCommandCenterHostStatus, commandClient: PolarisApiClient, commandConnection: NvConnection,
    diagnosticsCopied: Ref.BooleanRef, doctorAi: NovaDoctorAi,
) = buildState(menu, host, client, adaptiveSupported, aiSupported, adaptiveEnabled, aiEnabled, mangoHudEnabled, stabilityApplied,
    advancedTuningVisible, profileClearInProgress, profileClearResult, launchPresetSaved, prefs, pendingHudOpacity, pendingMenuOpacity,
    quickKeys, sessionStatus, commandClient, commandConnection, diagnosticsCopied, doctorAi)

/*
 * Holds every handler the streaming quick menu can fire and turns a chosen menu action into
 * exactly one of those calls. A menu action passes its id to perform, which either calls a
 * no-argument handler or hands the id to a group handler that tells the grouped ids apart. The
 * dismiss, explain, live tuning, profile preference, bitrate, HUD mode, HUD position and
 * opacity-change handlers are never reached through perform.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.manager.NovaLiveBitratePresentation
import com.calmerix.nova.manager.NovaLiveBitrateToken

/**
 * As a data class, two instances are equal only when each handler is the same lambda object. Only
 * onProfilePreference (a no-op) and onBitrateDiagnostic (null) have defaults, so every other
 * handler must be given.
 */
data class NovaQuickMenuCallbacks(
    val onDismiss: () -> Unit,
    val onDisconnect: () -> Unit,
    val onEndStream: () -> Unit,
    val onStability: () -> Unit,
    val onStreamDetails: (Boolean) -> Unit,
    val onDoctorDetails: () -> Unit,
    val onDoctorExplain: () -> Unit,
    val onTechnicalDetails: () -> Unit,
    val onLiveTuning: (Boolean) -> Unit,
    val onSyncStatus: () -> Unit,
    val onToggleAdvanced: () -> Unit,
    val onClearGameProfile: () -> Unit,
    val onMangoHud: () -> Unit,
    val onProfilePreference: (NovaGameProfilePreference) -> Unit = {},
    val onBitrateStep: (wanted: Boolean, manual: Boolean) -> Unit,
    val onBitrateExact: (NovaLiveBitratePresentation) -> Unit,
    val onBitrateRecommended: (NovaLiveBitrateToken) -> Unit,
    val onBitrateDiagnostic: (() -> Unit)? = null,
    val onQuickKey: (NovaQuickMenuActionId) -> Unit,
    val onOverlayAction: (NovaQuickMenuActionId) -> Unit,
    val onHudModeSelect: (NovaHudMode) -> Unit,
    val onHudPreview: (NovaQuickMenuActionId) -> Unit,
    val onHudPositionSelect: (NovaHudCorner) -> Unit,
    val onHudPositionReset: () -> Unit,
    val onDoctorUndo: () -> Unit,
    val onHudOpacityChange: (Float) -> Unit,
    val onMenuOpacityChange: (Float) -> Unit,
    val onControlAction: (NovaQuickMenuActionId) -> Unit,
    val onSessionAction: (NovaQuickMenuActionId) -> Unit,
) {
    // Only the action's id decides the call. No other field of the action is read.
    fun perform(action: NovaQuickMenuAction) {
        // Ids without a case here (the page and row ids the menu routes itself) run no handler.
        when (action.id) {
            NovaQuickMenuActionId.DISCONNECT -> onDisconnect()
            NovaQuickMenuActionId.END_STREAM -> onEndStream()
            NovaQuickMenuActionId.STABILITY -> onStability()
            // RETURN is matched so it runs nothing, not even onDismiss.
            NovaQuickMenuActionId.RETURN -> Unit
            // DETAILS and PHONE_FIRST share one handler. Only PHONE_FIRST passes true.
            NovaQuickMenuActionId.DETAILS -> onStreamDetails(false)
            NovaQuickMenuActionId.PHONE_FIRST -> onStreamDetails(true)
            NovaQuickMenuActionId.DOCTOR_DETAILS -> onDoctorDetails()
            NovaQuickMenuActionId.TECHNICAL_STATS -> onTechnicalDetails()
            // SETTINGS opens the sync status handler; there is no separate settings handler.
            NovaQuickMenuActionId.SETTINGS -> onSyncStatus()
            NovaQuickMenuActionId.ADVANCED -> onToggleAdvanced()
            NovaQuickMenuActionId.CLEAR_PROFILE -> onClearGameProfile()
            NovaQuickMenuActionId.MANGOHUD -> onMangoHud()
            // Each of these nine ids is forwarded unchanged, so onQuickKey must branch on it.
            NovaQuickMenuActionId.STATS,
            NovaQuickMenuActionId.KEYBOARD,
            NovaQuickMenuActionId.MOUSE,
            NovaQuickMenuActionId.MEDIA,
            NovaQuickMenuActionId.SYSTEM,
            NovaQuickMenuActionId.POWER,
            NovaQuickMenuActionId.TOUCH_KEYS,
            NovaQuickMenuActionId.TOUCH_LOCK,
            NovaQuickMenuActionId.CONNECTION_SOURCE,
            -> onQuickKey(action.id)
            // HUD_PREVIEW goes to onOverlayAction here, never to onHudPreview.
            NovaQuickMenuActionId.HUD_COMPACT,
            NovaQuickMenuActionId.HUD_DIAGNOSTICS,
            NovaQuickMenuActionId.HUD_OFF,
            NovaQuickMenuActionId.HUD_PREVIEW,
            -> onOverlayAction(action.id)
            NovaQuickMenuActionId.DOCTOR_UNDO -> onDoctorUndo()
            NovaQuickMenuActionId.SWAP_CONTROLS,
            NovaQuickMenuActionId.PAD_AUTHORITY,
            NovaQuickMenuActionId.CURSOR_ASSIST,
            NovaQuickMenuActionId.RECOVER_INPUT,
            -> onControlAction(action.id)
            // Opacity steps and resets pass only their id to onSessionAction. The Float-taking
            // opacity handlers are not called from here.
            NovaQuickMenuActionId.RESET_HUD,
            NovaQuickMenuActionId.OPACITY_LOWER,
            NovaQuickMenuActionId.OPACITY_RAISE,
            NovaQuickMenuActionId.MENU_OPACITY_LOWER,
            NovaQuickMenuActionId.MENU_OPACITY_RAISE,
            NovaQuickMenuActionId.RESET_MENU_OPACITY,
            -> onSessionAction(action.id)
            else -> Unit
        }
    }
}

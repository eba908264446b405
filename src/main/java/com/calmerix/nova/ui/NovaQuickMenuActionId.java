package com.calmerix.nova.ui;

/**
 * Declaration order fixes the ordinals. Adding actions at the end leaves existing ordinals
 * unchanged.
 */
public enum NovaQuickMenuActionId {
    DISCONNECT,
    END_STREAM,
    STABILITY,
    LIVE_TUNING,
    STREAM_DETAILS,
    BITRATE_DETAILS,
    DOCTOR_DETAILS,
    TECHNICAL_DETAILS,
    SYNC_STATUS,
    ADVANCED_TUNING,
    CLEAR_GAME_PROFILE,
    MANGOHUD,
    QUICK_ESC,
    QUICK_ALT_ENTER,
    QUICK_ALT_F4,
    QUICK_F11,
    QUICK_INSERT,
    QUICK_META,
    QUICK_CTRL_V,
    QUICK_CTRL_1,
    QUICK_CTRL_2,
    NOVA_HUD,
    PERF_STATS,
    DIAGNOSE_STREAM,
    DOCTOR_UNDO,
    COPY_HUD_DIAGNOSTICS,
    MOUSE_MODE,
    CONTROLLER,
    KEYBOARD,
    PLAYERS,
    PASTE_CLIPBOARD,
    ROTATE_SCREEN,
    MORE_KEYS,
    MORE_CONTROLS,
    REPORT_MOMENT,
    WORKING_BASELINE
}

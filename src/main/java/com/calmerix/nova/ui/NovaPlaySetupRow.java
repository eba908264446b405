/*
 * Declaration order fixes each ordinal, and the device switch table indexes ordinal 21 for
 * DEVICE_BITRATE, so inserting or reordering constants before it changes which row that table
 * matches.
 */
package com.calmerix.nova.ui;

/**
 * Identities of the Play Setup rows.
 */
public enum NovaPlaySetupRow {
    PLAY_IN,
    WHERE_IT_RUNS,
    RESOLUTION,
    FRAME_RATE,
    VIDEO_CODEC,
    ENCODER,
    FACE_BUTTONS,
    SETTINGS_PROFILE,
    SETTINGS_ORIGINS,
    TUNING,
    STEAM_LAUNCH,
    STEAM_LIFETIME,
    // ── Host page ──
    HOST_DEFAULT_DISPLAY,
    HOST_SCREEN_TO_ADD,
    HOST_SCREEN_SCALE,
    HOST_PROFILE,
    HOST_KEEP_IN_STEP,
    // ── Device running Nova ──
    DEVICE_QUALITY,
    DEVICE_RESOLUTION,
    DEVICE_FRAME_RATE,
    DEVICE_VIDEO_CODEC,
    DEVICE_BITRATE,
    DEVICE_AUTO,
}

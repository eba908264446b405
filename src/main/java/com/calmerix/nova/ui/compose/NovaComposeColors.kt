package com.calmerix.nova.ui.compose

import androidx.compose.ui.graphics.Color

/** The Nova panel palette, from the window surface and text ramp to the accent and destructive
 * roles. Every role takes part in equality, hashCode and toString. */
data class NovaComposeColors(
    val window: Color,
    val card: Color,
    val dialog: Color,
    val badge: Color,
    val divider: Color,
    @get:JvmName("getAccent") val accent: Color,
    val accentSurface: Color,
    val warning: Color,
    val textPrimary: Color,
    @get:JvmName("getTextSecondary") val textSecondary: Color,
    @get:JvmName("getTextMuted") val textMuted: Color,
    val onAccent: Color,
    val destructive: Color,
    val onDestructive: Color,
    val positive: Color,
    val destructiveFill: Color,
    val onDestructiveFill: Color,
    val accentText: Color,
    val accentOnControl: Color,
)

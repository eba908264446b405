package com.calmerix.nova.ui

import com.calmerix.nova.preferences.PreferenceConfiguration.FormatOption

/** A check of Play Setup's host codec row, true while what it checks allows a choice. */
typealias NovaQuickMenuOpenCodecCheck = () -> Any?
typealias NovaHostConsoleCodecCheck = () -> Any?

/** Whether the host codec row may choose [format]: automatic always, a forced codec while every check allows it. */
fun novaPlaySetupHostCodecRowCanChoose(
    host: () -> Any?, device: () -> Any?, mode: () -> Any?, idle: () -> Any?, format: FormatOption,
): Boolean = format == FormatOption.AUTO || listOf(host, device, mode, idle).all { it() != false }

/** The call form on NovaSpacesCopy. */
fun NovaSpacesCopy.novaPlaySetupHostCodecRowCanChoose(
    host: NovaQuickMenuOpenCodecCheck, device: NovaHostConsoleCodecCheck, mode: NovaHostConsoleCodecCheck, idle: NovaHostConsoleCodecCheck, format: FormatOption,
): Boolean = com.calmerix.nova.ui.novaPlaySetupHostCodecRowCanChoose(host, device, mode, idle, format)

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** The settings screen's stage: the compact settings header and its navigation content (NovaLibraryHeaderLambda, 13-argument form). */
internal typealias NovaLibraryStageContent = NovaLibraryHeaderLambda

/** The settings pane's entry after a chip picks a category (NovaHostSheetLambda7 9). */
typealias NovaHostSheetFocusAction = NovaHostSheetLambda7

/** An action on one state as the settings content names it (NovaHostConsoleLambda12; 10 flips a Boolean). */
@Suppress("UNCHECKED_CAST")
internal fun NovaHostConsoleStateAction(classId: Int, state: MutableState<*>) = NovaHostConsoleLambda12(classId, state as MutableState<Any?>)

/** [modifier] kept clear of the system bars and the display cutout, where the camera sits (composer form; no extra inset). */
fun novaScreenInsets_sXB6a58(changed: Int, default: Int, composer: Composer, modifier: Modifier): Modifier =
    modifier.windowInsetsPadding(androidx.compose.runtime.r8.runComposable(composer) { WindowInsets.safeDrawing })

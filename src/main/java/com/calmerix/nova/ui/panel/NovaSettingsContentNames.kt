package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp

/** The settings screen's preview keys (NovaSplitConfirmInputHandler; 7 records whether keys come from a d-pad or keyboard). */
internal typealias NovaSplitConfirmKeyHandler = NovaSplitConfirmInputHandler

/** The settings screen's navigation content: the quick strip (NovaPanelFrameLambda23, variant 1). */
typealias NovaPanelFrameContent = NovaPanelFrameLambda23

/** A screen's padding around its content: [extra] dp on every side (composer form). */
fun novaScreenPadding_8Feqmps(extra: Float, composer: Composer): PaddingValues = PaddingValues(extra.dp)

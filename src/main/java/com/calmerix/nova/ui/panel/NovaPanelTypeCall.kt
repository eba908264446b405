package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable

/** The optimized build's call form of the [novaPanelType] getter, read with an explicit composer. */
fun getNovaPanelType(composer: Composer): NovaPanelType = runComposable(composer) { novaPanelType }

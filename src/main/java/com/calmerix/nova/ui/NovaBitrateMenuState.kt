package com.calmerix.nova.ui

/** The live bitrate change's check that the menu it was asked from is still the one showing. */
typealias NovaBitrateMenuState = NovaQuickMenuBitrateAction

package com.calmerix.nova

import com.calmerix.nova.ui.panel.NovaSurfaces

/** What the host panel's wait (PcViewShowHostPanelCoroutine) reads of [surfaces]: whether its panel is open (kind 5, the one it asks for). */
fun Game.Companion.surfaceState(surfaces: NovaSurfaces, kind: Int): Boolean = surfaces.panel.isOpen

/** The wait ends once the panel is closed again. */
fun PcView.Companion.surfaceReady(open: Boolean): Boolean = !open

package com.calmerix.nova

import com.calmerix.nova.ui.panel.NovaSurfaces

/** What the host panel's wait (PcViewShowHostPanelCoroutine) reads of [surfaces]: the surface action [kind] (5: whether the panel is open). */
fun Game.Companion.surfaceState(surfaces: NovaSurfaces, kind: Int): Any = NovaSurfacesAction(surfaces, kind).invoke()

/** The wait ends once the panel is closed again. */
fun PcView.Companion.surfaceReady(open: Any): Boolean = open == false

package com.calmerix.nova.ui

/** The HUD's quality chip row (kind 6) is NovaStreamHudPanelLambda's; NovaStreamHudContentLambda34 names it so. */
typealias NovaStreamHudContentLambda17 = NovaStreamHudPanelLambda

package com.calmerix.nova.ui.compose

/** One entry of a controller button legend: the button's glyph and what it does. */
data class NovaControllerHint(val key: String, val label: String)

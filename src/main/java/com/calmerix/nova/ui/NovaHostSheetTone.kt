package com.calmerix.nova.ui

/** How the host sheet's status copy is tinted. */
enum class NovaHostSheetTone { PLAIN }

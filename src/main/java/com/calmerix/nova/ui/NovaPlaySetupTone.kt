package com.calmerix.nova.ui

/** How a Play Setup fact is tinted. */
enum class NovaPlaySetupTone { PLAIN }

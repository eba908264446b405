package com.calmerix.nova.ui

/** One band of the play setup rows: an optional [label] over its [options]. */
data class NovaPlaySetupBand(val label: String?, val options: List<NovaPlaySetupOption>)

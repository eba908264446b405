package com.calmerix.nova.preferences

/** A pending move of focus into the pane: the category, optionally a row, then what runs after. */
data class NovaSettingsPaneEntry(val paneKey: String, val rowKey: String?, val then: (() -> Unit)?)

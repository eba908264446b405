package com.calmerix.nova.ui

import java.util.ArrayList

// State of the Play Setup mode picker: its title, the optional host-default
// entry and the mode choices.
data class NovaPlaySetupModePickerState(
    val title: String,
    val hostDefaultLabel: String?,
    val hostDefaultCurrent: Boolean,
    val choices: ArrayList<NovaPlaySetupModeChoice>,
)

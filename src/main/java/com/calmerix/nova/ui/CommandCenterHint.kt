package com.calmerix.nova.ui

/** A controller hint of a command center page: the button's [label] and what it does there. */
data class CommandCenterHint(val label: String, val action: String)

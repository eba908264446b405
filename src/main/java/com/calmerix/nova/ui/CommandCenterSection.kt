/*
 * Groups menu items under an optional title for a command center page.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaMenuItem

data class CommandCenterSection(
    val title: String? = null,
    val items: List<NovaMenuItem>,
)

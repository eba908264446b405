package com.calmerix.nova.ui

import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.ui.panel.NovaCommonPage

/** What the library's launcher rows can do: the pages to open, open the launcher list, export to a target, cancel. */
class NovaLauncherExportActions(
    val launcherPage: () -> NovaCommonPage,
    val setupPage: () -> NovaCommonPage,
    val open: () -> Unit,
    val pick: (NovaLauncherTarget) -> Unit,
    val cancel: () -> Unit,
)

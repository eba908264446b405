package com.calmerix.nova.ui

import kotlin.Unit
import kotlin.jvm.functions.Function0


/**
 * Click handler of the export panel rows: passes the value held by [context] to [openExport].
 */
class NovaLauncherExportPanelLambda12(
    val openExport: (Any?) -> Unit,
    val context: NovaLauncherExportActions,
    val content: Int,
) : Function0<Unit> {
    /**
     * Selector 2 passes the setup page. Every other selector, including 3, passes the launcher page.
     */
    override fun invoke() {
        when (content) {
            0 -> openExport(context.launcherPage)
            1 -> openExport(context.launcherPage)
            2 -> openExport(context.setupPage)
            else -> openExport(context.launcherPage)
        }
    }
}

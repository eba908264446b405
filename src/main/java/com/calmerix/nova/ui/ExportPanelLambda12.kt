package com.calmerix.nova.ui

import kotlin.Unit
import kotlin.jvm.functions.Function0

import okhttp3.Request

/**
 * Click handler of the export panel rows: passes the value held by [context] to [openExport].
 */
class ExportPanelLambda12(
    val openExport: (Any?) -> Unit,
    val context: Request.Builder,
    val content: Int,
) : Function0<Unit> {
    /**
     * Selector 2 passes context.method. Every other selector, including 3, passes context.url.
     */
    override fun invoke() {
        when (content) {
            0 -> openExport(context.url)
            1 -> openExport(context.url)
            2 -> openExport(context.method)
            else -> openExport(context.url)
        }
    }
}

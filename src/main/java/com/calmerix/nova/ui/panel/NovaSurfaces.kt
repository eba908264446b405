package com.calmerix.nova.ui.panel

import android.app.Activity

/** An activity's panel: its page stack, opened on a page with [present] and closed with [dismiss]. */
class NovaSurfaces(val activity: Activity) {
    val panel = NovaPanelState()

    /** Opens the panel on [page] alone; null closes it. */
    fun present(page: NovaPage?) {
        panel.clear()
        if (page != null) panel.push(page)
    }

    fun dismiss() = panel.close()

    /** Opens the panel on [page] from [edge]; focus goes to [focusReturn] when it closes. */
    fun open(page: NovaPage, edge: NovaEdge, focusReturn: NovaFocusReturn) {
        panel.edge = edge
        panel.closedReturnFocus = focusReturn
        present(page)
    }
}

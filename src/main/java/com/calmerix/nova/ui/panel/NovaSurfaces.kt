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
}

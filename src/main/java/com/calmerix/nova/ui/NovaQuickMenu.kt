package com.calmerix.nova.ui

import android.view.View
import com.calmerix.nova.binding.input.ControllerHandler.GenericControllerContext
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

/**
 * The Nova in-stream quick menu.
 */
class NovaQuickMenu {

    /**
     * State of one opened menu: the controller device and root key it was opened
     * with, its anchor view, and the Doctor-AI jobs and listener tied to it.
     */
    class MenuSession(
        val device: GenericControllerContext,
        val rootKey: String
    ) {
        /**
         * Held weakly so the session does not keep the anchor view alive; anchor then reads null.
         */
        var anchorRef: WeakReference<View>? = null
        var bitrateJob: Job? = null
        var doctorAi: NovaDoctorAi? = null
        var doctorAiPageJob: Job? = null
        var doctorAiUiJob: Job? = null
        /**
         * Removes the Doctor-AI listener; the observer invokes it on destroy, then clears it.
         */
        var doctorAiUnlisten: (() -> Unit)? = null
        var scope: NovaPageScopeImpl? = null

        /** The anchor view, or null once it has been released. */
        val anchor: View?
            get() = anchorRef?.get()
    }
}

/*
 * Composes one command-center page. It first installs a side effect tied to the session, the page
 * scope and the current view, then picks the composable to draw from the page's type.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.utils.DialogLambda2
import kotlinx.coroutines.flow.r8.StateFlowImpl

class NovaQuickMenuLambda39(
    private val session: NovaQuickMenu.MenuSession,
    private val stateFlow: StateFlowImpl,
    private val callbacks: NovaQuickMenuCallbacks,
    private val menu: NovaQuickMenu,
) {

    @Composable
    operator fun invoke(impl: NovaPageScopeImpl, page: NovaPage) {
        val view = LocalView.current
        // remember rebuilds the DialogLambda2 only when session, impl or view changes. SideEffect
        // runs it after each successful composition.
        SideEffect(remember(session, impl, view) { DialogLambda2(session, impl, view, 6) })
        // Pages without content of their own render nothing.
        if (page is CommandCenterPage.Root) {
            NovaQuickMenuContent(impl, stateFlow, callbacks, null, menu.rootPlace)
        } else if (page is CommandCenterPage.StreamDetails || page == CommandCenterPage.DoctorDetails || page == CommandCenterPage.TechnicalDetails) {
            NovaCommandCenterDetails(impl, page as CommandCenterPage, stateFlow, callbacks, menu.rootPlace)
        } else if (page is CommandCenterPage.Keys) {
            NovaHaptics.CommandCenterListingPage(impl, page)
        } else if (page is NovaSteamPage) {
            NovaSpacesCopy.NovaSteamControls(impl, page)
        } else if (page is CommandCenterPage.MouseMode) {
            NovaHaptics.CommandCenterMouseModePage(impl, page)
        }
    }
}

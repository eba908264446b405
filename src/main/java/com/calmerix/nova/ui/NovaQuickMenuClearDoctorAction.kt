/*
 * Clears the pending doctor action only if this request's generation still owns it, then
 * dispatches a doctor menu refresh.
 */
package com.calmerix.nova.ui

internal class NovaQuickMenuClearDoctorAction(val menu: NovaQuickMenu, val identity: DoctorActionRequestIdentity) : () -> Unit {
    override fun invoke() {
        this.menu.doctorActionPendingRegistry.clearIfOwned(identity.generation)
        this.menu.doctorMenuRefreshRegistry.dispatch()
    }
}

package com.calmerix.nova.ui

/**
 * Doctor menu callbacks that only act while the refresh token and the menu session are still current.
 * Variants 0 and 1 open a detail page; any other variant reports whether the token and session still hold.
 */
internal class NovaQuickMenuLambda14(
    private val menu: NovaQuickMenu,
    private val token: Long,
    private val session: NovaQuickMenu.MenuSession,
    private val classId: Int,
) : () -> Any {

    override fun invoke(): Any {
        return when (classId) {
            0 -> {
                // A stale callback, from an earlier refresh or a menu session that has closed,
                // fails this check and does nothing.
                if (menu.doctorMenuRefreshRegistry.isCurrent(token) && menu.showingNow(session)) {
                    menu.surfaces.panel.push(CommandCenterPage.DoctorDetails)
                }
                // Returns Unit so every variant fits the () -> Any signature; only the last
                // variant yields a Boolean.
                Unit
            }
            1 -> {
                if (menu.doctorMenuRefreshRegistry.isCurrent(token) && menu.showingNow(session)) {
                    menu.surfaces.panel.push(CommandCenterPage.TechnicalDetails)
                }
                Unit
            }
            else -> menu.doctorMenuRefreshRegistry.isCurrent(token) && menu.showingNow(session)
        }
    }
}

/*
 * Publishes the host status, then refreshes the quick menu from it, and skips both once the menu
 * generation is stale.
 */
package com.calmerix.nova.ui

internal fun publishStatusIfCurrent(
            menu: NovaQuickMenu,
            menuValidationGeneration: Long,
            hostStatus: NovaCommandCenterHostStatus,
        ) {
            if (menu.doctorMenuRefreshRegistry.isCurrent(menuValidationGeneration)) {
                hostStatus.publish()
                menu.refreshState(hostStatus)
            }
        }

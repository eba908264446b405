/*
 * Runs one action on a host status chosen by classId. A classId of 0 returns polaris, 3 returns
 * status, 1 publishes and 2 calls redraw.
 */
package com.calmerix.nova.ui

class NovaQuickMenuLambda42(
    private val status: NovaCommandCenterHostStatus,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> {
            status.polaris
        }
        1 -> {
            status.publish()
            Unit
        }
        2 -> {
            status.redraw.invoke()
            Unit
        }
        3 -> {
            status.status
        }
        4 -> {
            NovaQuickMenu.refreshState(status = status)
            Unit
        }
        else -> {
            NovaQuickMenu.refreshState(status = status)
            Unit
        }
    }
}

/*
 * Runs a menu item's effect for its page scope. Opening items push their page, while destructive
 * items and closing actions hand their callback to closeThen.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** Dispatches a command-center menu-item activation back into its owning page scope. */
class NovaCommandCenterMenuItemAction(
    private val scope: NovaPageScopeImpl,
    private val item: NovaMenuItem,
) : () -> Unit {
    override fun invoke() {
        // Activations are dropped unless scope.isTop holds.
        if (!scope.isTop) return
        // Value items have no effect when activated.
        when (item) {
            is NovaMenuItem.Opens -> scope.panel.push(item.page())
            is NovaMenuItem.Action -> if (item.closesPanel) {
                scope.closeThen(true, item.onClick)
            } else {
                item.onClick()
            }
            is NovaMenuItem.Destructive -> scope.closeThen(true, item.onConfirm)
            is NovaMenuItem.Value -> Unit
        }
    }
}

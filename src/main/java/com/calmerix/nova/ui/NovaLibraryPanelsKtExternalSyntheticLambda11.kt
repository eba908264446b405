/*
 * Runs as a no-argument click action. It maps an integer class id to one page factory on
 * NovaLibrarySystemActions and pushes the resulting NovaPage onto the scope's panel.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

// Pushes the system page picked by classId, but only while this page scope is on top.
class NovaLibraryPanelsKtExternalSyntheticLambda11(
    private val scope: NovaPageScopeImpl,
    private val actions: NovaLibrarySystemActions,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        // Ids 0, 1 and 2 select the sync, host console and about pages. Any other value, such as 3
        // or -1, falls through to controller setup.
        when (classId) {
            0 -> {
                if (scope.isTop) {
                    scope.panel.push(actions.polarisSyncPage() as NovaPage)
                }
            }
            1 -> {
                if (scope.isTop) {
                    scope.panel.push(actions.hostConsolePage() as NovaPage)
                }
            }
            2 -> {
                if (scope.isTop) {
                    scope.panel.push(actions.aboutPage() as NovaPage)
                }
            }
            else -> {
                if (scope.isTop) {
                    scope.panel.push(actions.steamControllerSetupPage() as NovaPage)
                }
            }
        }
    }
}

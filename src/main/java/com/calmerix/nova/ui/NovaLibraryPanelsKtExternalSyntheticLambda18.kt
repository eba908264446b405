/*
 * Wraps a NovaPolarisSyncPage call as a Compose restart lambda that holds every argument the page
 * needs, so the page can be recomposed on its own.
 */
package com.calmerix.nova.ui

import android.view.Display
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

class NovaLibraryPanelsKtExternalSyntheticLambda18(
    private val scope: NovaPageScopeImpl,
    private val popup: NovaPolarisSyncController,
    private val firstText: String,
    private val secondText: String,
    private val display: Display,
    private val callback: (Any?) -> Unit,
    private val action: () -> Unit,
    private val flags: Int,
    private val classId: Int,
) : (Composer, Int) -> Unit {
    // Every class id restarts the same page.
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored. The stored flags get bit 0 set before
        // updateChangedFlags, so the restarted call is marked as forced.
        NovaPolarisSyncPage(scope, popup, firstText, secondText, display, callback, action, composer, updateChangedFlags(flags or 0x01))
    }
}

/*
 * Turns a four-argument call carrying a page scope, a page, a composer and change bits into the
 * activity's LibraryPanelPage call. It fills in the change bits the caller left open by asking the
 * composer, then either skips the group or renders the page with the merged bits masked to 126.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

class NovaLibraryActivityExternalSyntheticLambda6(
    val activity: NovaLibraryActivity,
    val classId: Int
) : (Any?, Any?, Any?, Any?) -> Any? {

    // Every class id renders the same library panel page.
    override fun invoke(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Any? {
        val page = obj as NovaPageScopeImpl
        val it = obj2 as NovaPage
        val composer = obj3 as ComposerImpl
        val changed = obj4 as Int
        var changed2 = changed
        if ((changed and 6) == 0) {
            changed2 = changed2 or if (composer.changed(page)) 4 else 2
        }
        if ((changed and 48) == 0) {
            changed2 = changed2 or if (if ((changed and 64) == 0) composer.changed(it) else composer.changedInstance(it)) 32 else 16
        }
        // Example: changed 0, page reported changed, page unchanged: bits become 4 or 16 = 20, and
        // 20 and 147 = 16, not 146.
        if (!composer.shouldExecute(changed2 and 1, (changed2 and 147) != 146)) {
            composer.skipToGroupEnd()
        } else {
            activity.LibraryPanelPage(page, it, composer, changed2 and 126)
        }
        return Unit
    }
}

package com.calmerix.nova

import android.view.View
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProvider
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaUpdateCheckResult
import com.calmerix.nova.preferences.NovaUpdateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The optimized build's merged suspend lambda; [classId] picks the body.
 * Case 11 (a library body): shows a text context menu through [second] (its provider) with [third]
 * (the click's data provider).
 * Case 24, the launcher's update check by hand (from the update action): asks the release server,
 * then on the main thread enables [second] (the button) again and offers a newer release on
 * [first] (the PcView), or says why there is none.
 */
class `Game$attachNovaLiveBitrate$1`(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(view: PcView, button: View?, continuation: Continuation<*>?, classId: Int) : this(view, button, null, continuation, classId)

    override suspend fun invoke(scope: CoroutineScope) {
        if (classId == 11) {
            return (second as TextContextMenuProvider).showTextContextMenu(third as TextContextMenuDataProvider)
        }
        val view = first as PcView
        val button = second as View?
        val result = runCatching { NovaUpdateChecker.checkLatest() }.getOrNull()
        withContext(Dispatchers.Main) {
            button?.isEnabled = true
            if (result is NovaUpdateCheckResult.UpdateAvailable) {
                // Asked for by hand, the offer shows even when the automatic check already made one.
                view.automaticUpdatePromptShown = false
                view.promptForNewVersion(result.release)
            } else {
                view.updateDashboardUpdatePill(PcView.DashboardUpdatePillStatus.NONE, null)
                view.showHostsNotice(view.getString(R.string.title_check_update),
                    view.getString(if (result == null) R.string.nova_update_check_failed else R.string.nova_update_none))
            }
        }
    }
}

package com.calmerix.nova

import android.view.View
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.NovaUpdateCheckResult
import com.calmerix.nova.preferences.NovaUpdateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The launcher's update check by hand (classId 24, from the update action): asks the release server,
 * then on the main thread enables [button] again and offers a newer release, or says why there is none.
 */
class `Game$attachNovaLiveBitrate$1`(
    private val view: PcView,
    private val button: View?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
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

/*
 * Finishes a host removal: it disables the host's shortcut, refreshes the list, and explains a
 * removal that dropped only the local record. The screen may be finishing or destroyed by then, so
 * each view step checks that first.
 */
package com.calmerix.nova

import android.content.Context

import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.HostForgetResult
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.ShortcutHelper

internal fun removeComputerFinish(
    view: PcView,
    forgetResult: HostForgetResult?,
    removalShortcutHelper: ShortcutHelper,
    details: ComputerDetails,
    deletedShortcutReason: String,
    appContext: Context,
    deleteTitle: String,
) {
    // A shortcut failure is only logged, with its exception type, so the list refresh and the
    // notice below still run.
    runCatching {
        removalShortcutHelper.disableComputerShortcut(details, deletedShortcutReason)
    }.onFailure { error ->
        LimeLog.logger.warning("Nova: Shortcut cleanup failed (${error.javaClass.simpleName})")
    }
    if (!view.isFinishing && !view.isDestroyed) {
        view.syncComputerList()
    }
    // Only the three LOCAL_ONLY results yield a message, formatted with the host's name;
    // FULLY_REMOVED and null yield none.
    when (forgetResult) {
        HostForgetResult.FULLY_REMOVED -> null
        HostForgetResult.LOCAL_ONLY_REACHABLE -> R.string.delete_pc_host_refused
        HostForgetResult.LOCAL_ONLY_UNREACHABLE -> R.string.delete_pc_host_unreachable
        HostForgetResult.LOCAL_ONLY_UNSUPPORTED -> R.string.delete_pc_host_unsupported
        null -> null
    }?.let { messageRes ->
        val message = appContext.getString(messageRes, details.name)
        // With no live screen, the message goes to the log instead of a dialog.
        if (view.isFinishing || view.isDestroyed) {
            LimeLog.logger.info("Nova: $message")
        } else {
            view.showHostsNotice(deleteTitle, message)
        }
    }
}

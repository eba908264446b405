/*
 * Builds and shows an alert from any thread by moving to the activity's UI thread first.
 */
package com.calmerix.nova.utils

import android.app.Activity
import android.app.AlertDialog

/** Message dialogs: an OK button (that may finish the activity) and an optional extra action. */
object Dialog {
    @JvmStatic
    @JvmOverloads
    fun displayDialog(
        activity: Activity,
        title: String,
        message: String?,
        endAfterDismiss: Boolean,
        actionLabel: String? = null,
        action: Runnable? = null,
        cancelable: Boolean = true,
    ) {
        activity.runOnUiThread {
            // A finishing activity gets no dialog, so a late call just returns.
            if (activity.isFinishing) return@runOnUiThread
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok) { _, _ -> if (endAfterDismiss) activity.finish() }
            // The extra button appears only when both the label and the action are given.
            if (actionLabel != null && action != null) builder.setNeutralButton(actionLabel) { _, _ -> action.run() }
            builder.show()
        }
    }
}

package com.calmerix.nova.preferences

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.calmerix.nova.pre.R

/** Shares the app's log files (nova.log and its older generations) through the system share sheet. */
fun share(activity: Activity) {
    val logs = activity.filesDir.listFiles { f -> f.name == "nova.log" || f.name.startsWith("nova.log.") }.orEmpty().sortedBy { it.name }
    if (logs.isEmpty()) {
        Toast.makeText(activity, activity.getString(R.string.share_logs_none), Toast.LENGTH_SHORT).show()
        return
    }
    val uris = ArrayList<Uri>(logs.map { FileProvider.getUriForFile(activity, "com.calmerix.nova.pre.fileprovider", it) })
    val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(send, activity.getString(R.string.title_share_logs)))
}

/** Opens [url] in the browser (or whatever handles it); a missing handler is reported, not thrown. */
fun launchUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, context.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT).show()
    }
}

/** Fails fast on a broken preference declaration. */
fun massert(message: String) {
    throw IllegalStateException(message)
}

package com.calmerix.nova.diagnostics

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Reports kept in a report directory; older ones are deleted past this count. */
private const val KEPT_REPORTS = 5

/** Deletes all but the newest [KEPT_REPORTS] reports in [directory], never [keep]. */
fun prune(directory: File, keep: File) {
    directory.listFiles { f -> f.isFile && f.name.endsWith(".md") && f != keep }.orEmpty()
        .sortedByDescending { it.lastModified() }.drop(KEPT_REPORTS - 1).forEach { it.delete() }
}

/** Offers the report [file] through the system share sheet. */
fun offer(activity: Activity, file: File, subject: String, title: String): NovaMomentShare.Result =
    try {
        val uri = FileProvider.getUriForFile(activity, "com.calmerix.nova.pre.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("text/markdown")
            .putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_SUBJECT, subject)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, title))
        NovaMomentShare.Result.Offered(file)
    } catch (e: ActivityNotFoundException) {
        NovaMomentShare.Result.Failed(NovaMomentShare.Reason.NO_SHARE_TARGET)
    } catch (e: Exception) {
        NovaMomentShare.Result.Failed(NovaMomentShare.Reason.STORAGE)
    }

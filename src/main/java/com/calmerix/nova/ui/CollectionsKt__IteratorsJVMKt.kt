package com.calmerix.nova.ui

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** The app's share helper that the optimized build merged under the Kotlin library's CollectionsKt__IteratorsJVMKt. */
internal object CollectionsKt__IteratorsJVMKt {
    /** Offers [file] (a markdown report) to other apps through the chooser titled [title]. */
    fun offer(activity: Activity, file: File, subject: String, title: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/markdown").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.calmerix.nova.pre.fileprovider", file))
        activity.startActivity(Intent.createChooser(send, title))
    }
}

package androidx.tracing.r8

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stands for app code the optimized build placed in androidx.tracing.Trace: the directory that holds
 * the app's log files (nova.log and its generations), the app's files directory.
 */
object Trace {
    @JvmStatic fun diagnosticsDirectory(context: Context): File = context.filesDir

    @JvmStatic fun utcTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}

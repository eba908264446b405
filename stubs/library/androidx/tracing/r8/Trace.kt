package androidx.tracing.r8

import android.content.Context
import androidx.compose.foundation.text.selection.createHandleImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stands for app code the optimized build placed in androidx.tracing.Trace: the directory that holds
 * the app's log files (nova.log and its generations), the app's files directory. Also foundation's text-handle
 * bitmap (createHandleImage), which the optimized build parked on the same class.
 */
object Trace {
    @JvmStatic fun diagnosticsDirectory(context: Context): File = context.filesDir

    @JvmStatic fun utcTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    /** foundation's internal CacheDrawScope.createHandleImage(radius), parked here: the text handle's bitmap. */
    @JvmStatic internal fun createHandleImage(scope: androidx.compose.ui.draw.CacheDrawScope, radius: Float): androidx.compose.ui.graphics.AndroidImageBitmap =
        with(scope) { createHandleImage(radius) } as androidx.compose.ui.graphics.AndroidImageBitmap
}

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
 * bitmap (createHandleImage) and its internal HandlePopup(position, alignment, content) composable called with an explicit
 * composer, which the optimized build parked on the same class; both hand on to the real ones.
 */
object Trace {
    @JvmStatic fun diagnosticsDirectory(context: Context): File = context.filesDir

    @JvmStatic fun utcTimestamp(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    /** foundation's internal CacheDrawScope.createHandleImage(radius), parked here: the text handle's bitmap. */
    @JvmStatic internal fun createHandleImage(scope: androidx.compose.ui.draw.CacheDrawScope, radius: Float): androidx.compose.ui.graphics.AndroidImageBitmap =
        with(scope) { createHandleImage(radius) } as androidx.compose.ui.graphics.AndroidImageBitmap

    /** foundation's internal HandlePopup (AndroidSelectionHandles.android.kt), run with [composer]. */
    @JvmStatic internal fun HandlePopup(position: androidx.compose.foundation.text.selection.OffsetProvider, handleReferencePoint: androidx.compose.ui.Alignment,
        content: Function2<androidx.compose.runtime.Composer, Int, Any?>, composer: androidx.compose.runtime.Composer, changed: Int) =
        androidx.compose.runtime.r8.runComposable(composer) {
            androidx.compose.foundation.text.selection.HandlePopup(position, handleReferencePoint) { content(androidx.compose.runtime.currentComposer, 0) }
        }
}

// Stands for the optimized build's static doTranslation(manager, responses): compose ui's internal
// AndroidContentCaptureManager.onVirtualViewTranslationResponses(manager, responses) (shows the translated texts of the
// virtual views that the responses name); hands on to it by reflection through its JVM name.
package androidx.compose.ui.contentcapture.r8

import android.util.LongSparseArray
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager

internal fun doTranslation(manager: AndroidContentCaptureManager, responses: LongSparseArray<*>) {
    AndroidContentCaptureManager::class.java.getMethod("onVirtualViewTranslationResponses\$ui", AndroidContentCaptureManager::class.java,
        LongSparseArray::class.java).invoke(manager, manager, responses)
}

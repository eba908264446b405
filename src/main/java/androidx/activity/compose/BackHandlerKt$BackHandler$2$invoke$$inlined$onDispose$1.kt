package androidx.activity.compose

import androidx.compose.runtime.DisposableEffectResult
import com.calmerix.nova.preferences.NovaMenuOpacityPreviewOwner
import com.calmerix.nova.ui.CameraWindowTracker

/**
 * The app's merged effect disposals, kept under this library name by the optimized build (the
 * library has no class of it); [classId] picks the body.
 * Case 10: an opacity page's preview ends. Case 11: the last user of a camera-window tracker lets
 * go of its view. Case 14: runs the removal it holds (an armed split confirm leaves the registry).
 */
class `BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`(private val classId: Int, private val captured: Any?) : DisposableEffectResult {
    override fun dispose() {
        when (classId) {
            10 -> (captured as NovaMenuOpacityPreviewOwner).clear()
            11 -> {
                val tracker = captured as CameraWindowTracker
                if (--tracker.users == 0) {
                    tracker.source.get()?.removeOnAttachStateChangeListener(tracker.attachListener)
                    tracker.stopObserving()
                }
            }
            14 -> (captured as () -> Any?)()
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}

package androidx.compose.runtime.snapshots

import com.calmerix.nova.ui.panel.NovaSplitConfirmRegistry

/**
 * The app's merged zero-argument lambda kept under this library name by the optimized build (the
 * library has no class of it); [classId] picks the body. Case 6: an armed split confirm leaves the registry.
 */
class `Snapshot$Companion$$ExternalSyntheticLambda0`(private val classId: Int, private val captured: Any?) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        6 -> NovaSplitConfirmRegistry.armed.remove(captured)
        else -> throw IllegalArgumentException("classId $classId")
    }
}

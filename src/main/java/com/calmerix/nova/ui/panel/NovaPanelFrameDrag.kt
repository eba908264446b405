package com.calmerix.nova.ui.panel

import androidx.compose.animation.core.Animatable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** A released panel drag's settle; [classId] 0: the panel springs back to fully shown. */
class NovaPanelFrameDrag(
    private val animatable: Any?, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?, private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        (animatable as Animatable<Float, *>).animateTo(1f)
    }
}

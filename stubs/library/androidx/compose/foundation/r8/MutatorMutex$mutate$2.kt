// Stands for the optimized build's name (a merged class) of foundation's tap-detection body; hands on to
// the public PointerInputScope.detectTapGestures with the callbacks given.
package androidx.compose.foundation.r8

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST")
class `MutatorMutex$mutate$2`(
    scope: PointerInputScope, onPress: Any?, onDoubleTap: Any?, onLongPress: Any?, onTap: Any?, continuation: Continuation<*>?,
) : (Any?, Any?) -> Any? {
    private val body: suspend CoroutineScope.() -> Unit = {
        scope.detectTapGestures(onDoubleTap as ((Offset) -> Unit)?, onLongPress as ((Offset) -> Unit)?,
            onPress as suspend PressGestureScope.(Offset) -> Unit, onTap as ((Offset) -> Unit)?)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? = (body as (Any?, Any?) -> Any?)(p1, p2)
}

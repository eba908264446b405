// Stands for the optimized build's SuspendingPointerInputFilterKt.pointerInput(modifier, key, handler)
// as Kotlin callers name the file facade; hands on to the real Modifier.pointerInput(key1, block).
package androidx.compose.ui.input.pointer.r8

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput

object SuspendingPointerInputFilterKt {
    @JvmStatic fun pointerInput(modifier: Modifier, key: Any?, handler: PointerInputEventHandler): Modifier = modifier.pointerInput(key, handler)
}

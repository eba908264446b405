// Stands for the optimized build's calls of AnimationScope's private onCancel (what cancelAnimation runs after
// isRunning = false) and of the internal AnimationScope.updateState(state) in its static form
// updateState(scope, state); onCancel hands on to the private field by reflection, updateState to the real one.
package androidx.compose.animation.core.r8

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.updateState as realUpdateState

@Suppress("UNCHECKED_CAST")
fun AnimationScope<*, *>.onCancel() {
    (AnimationScope::class.java.getDeclaredField("onCancel").apply { isAccessible = true }.get(this) as () -> Unit)()
}

fun <T, V : AnimationVector> updateState(scope: AnimationScope<T, V>, state: AnimationState<T, V>) = scope.realUpdateState(state)

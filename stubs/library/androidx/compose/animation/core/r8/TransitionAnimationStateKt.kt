// Stands for private members of InfiniteTransition that the optimized build's outline of
// TransitionAnimationState.updateValues writes: the owning transition (this$0), its
// refreshChildNeeded state and the state's startOnTheNextFrame flag, reached through their fields.
package androidx.compose.animation.core.r8

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.runtime.MutableState

private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

@Suppress("UNCHECKED_CAST")
val <T, V : AnimationVector> InfiniteTransition.TransitionAnimationState<T, V>.`this$0`: InfiniteTransition
    get() = field(javaClass, "this$0").get(this) as InfiniteTransition

@Suppress("UNCHECKED_CAST")
val InfiniteTransition.`refreshChildNeeded$delegate`: MutableState<Boolean>
    get() = field(InfiniteTransition::class.java, "refreshChildNeeded\$delegate").get(this) as MutableState<Boolean>

var <T, V : AnimationVector> InfiniteTransition.TransitionAnimationState<T, V>.startOnTheNextFrame: Boolean
    get() = field(javaClass, "startOnTheNextFrame").getBoolean(this)
    set(value) = field(javaClass, "startOnTheNextFrame").setBoolean(this, value)

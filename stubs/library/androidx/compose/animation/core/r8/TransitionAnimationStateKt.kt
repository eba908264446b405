// Stands for private members of InfiniteTransition that the optimized build's outline of
// TransitionAnimationState.updateValues writes: the owning transition (this$0), its
// refreshChildNeeded state and the state's startOnTheNextFrame flag, reached through their fields.
package androidx.compose.animation.core.r8

import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collection.MutableVector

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

// InfiniteTransition's frame callback (run's withFrameNanos block), merged into an app class, also reads and
// writes the transition's private _animations, startTimeNanos, isRunning and refreshChildNeeded and each
// state's private playTimeNanosOffset; each hands on to the field (or the property's state) by reflection.
@Suppress("UNCHECKED_CAST")
val InfiniteTransition._animations: MutableVector<InfiniteTransition.TransitionAnimationState<*, *>>
    get() = field(InfiniteTransition::class.java, "_animations").get(this) as MutableVector<InfiniteTransition.TransitionAnimationState<*, *>>

var InfiniteTransition.startTimeNanos: Long
    get() = field(InfiniteTransition::class.java, "startTimeNanos").getLong(this)
    set(value) = field(InfiniteTransition::class.java, "startTimeNanos").setLong(this, value)

@Suppress("UNCHECKED_CAST")
var InfiniteTransition.isRunning: Boolean
    get() = (field(InfiniteTransition::class.java, "isRunning\$delegate").get(this) as MutableState<Boolean>).value
    set(value) { (field(InfiniteTransition::class.java, "isRunning\$delegate").get(this) as MutableState<Boolean>).value = value }

var InfiniteTransition.refreshChildNeeded: Boolean
    get() = `refreshChildNeeded$delegate`.value
    set(value) { `refreshChildNeeded$delegate`.value = value }

var <T, V : AnimationVector> InfiniteTransition.TransitionAnimationState<T, V>.playTimeNanosOffset: Long
    get() = field(javaClass, "playTimeNanosOffset").getLong(this)
    set(value) = field(javaClass, "playTimeNanosOffset").setLong(this, value)

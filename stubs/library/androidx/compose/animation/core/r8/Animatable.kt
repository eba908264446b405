// Stands for Animatable's private clampToBounds(value), which the optimized build's merged lambda
// (the animation block of Animatable.runAnimation) calls from an app class; hands on to it by reflection.
package androidx.compose.animation.core.r8

import androidx.compose.animation.core.Animatable

@Suppress("UNCHECKED_CAST")
fun <T> Animatable<T, *>.clampToBounds(value: T): T =
    Animatable::class.java.getDeclaredMethod("clampToBounds", Any::class.java).apply { isAccessible = true }.invoke(this, value) as T

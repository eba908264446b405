// Stands for foundation's private Float.isLowScrollingDelta() (MouseWheelScrollable.kt), which the optimized
// build's merged lambdas call from app classes; hands on to it by reflection.
package androidx.compose.foundation.gestures.r8

private val lowScrollingDelta by lazy {
    Class.forName("androidx.compose.foundation.gestures.MouseWheelScrollableKt")
        .getDeclaredMethod("isLowScrollingDelta", Float::class.javaPrimitiveType).apply { isAccessible = true }
}

fun isLowScrollingDelta(delta: Float): Boolean = lowScrollingDelta.invoke(null, delta) as Boolean

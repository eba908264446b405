/*
 * Moves or resizes the artwork logo by one fixed step chosen by classId and reports the new
 * (scale, x, y) through function. Position steps by 0.05, clamped at 0 or 1, and scale steps by
 * 0.1, clamped at 0.25 or 4.0. Each branch clamps only on the side it moves toward and passes the
 * other two values through unchanged.
 */
package com.calmerix.nova.ui

class ArtworkNudgeLambda(
    val function: Function3<Float, Float, Float, Unit>,
    val state: NovaArtworkStudioState,
    val classId: Int
) : Function0<Unit> {

    override fun invoke() {
        val lowerBound = 0.0f
        val upperBound = 1.0f
        when (classId) {
            0 -> {
                val scale = state.logoScale
                val x = state.logoX - 0.05f
                // For example, logoX 0.03 gives -0.02, which is floored to 0.
                function.invoke(scale, if (x < 0.0f) lowerBound else x, state.logoY)
            }
            1 -> {
                val scale = state.logoScale
                val x = state.logoX
                val y = state.logoY - 0.05f
                function.invoke(scale, x, if (y < 0.0f) lowerBound else y)
            }
            2 -> {
                val scale = state.logoScale
                val x = state.logoX
                val y = state.logoY + 0.05f
                val clampedY = if (y > 1.0f) upperBound else y
                function.invoke(scale, x, clampedY)
            }
            3 -> {
                val scale = state.logoScale
                val x = state.logoX + 0.05f
                val clampedX = if (x > 1.0f) upperBound else x
                function.invoke(scale, clampedX, state.logoY)
            }
            4 -> {
                val scale = state.logoScale - 0.1f
                val clampedScale = if (scale < 0.25f) 0.25f else scale
                function.invoke(clampedScale, state.logoX, state.logoY)
            }
            else -> {
                val scale = state.logoScale + 0.1f
                // Any classId outside 0 to 4 lands here. For example, logoScale 3.95 gives 4.05,
                // which is capped at 4.0.
                val clampedScale = if (scale > 4.0f) 4.0f else scale
                function.invoke(clampedScale, state.logoX, state.logoY)
            }
        }
    }
}

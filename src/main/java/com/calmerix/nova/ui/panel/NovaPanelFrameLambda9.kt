/*
 * Computes a panel's horizontal slide offset from a progress reader that is called each time the
 * offset is requested; the density argument plays no part in the result.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

/*
 * Horizontal offset of hidePx * (1 - progress), negated when hiddenSign is set.
 */
class NovaPanelFrameLambda9(
    val slide: () -> Float,
    val hidePx: Float,
    val hiddenSign: Boolean,
) : (Density) -> IntOffset {
    override operator fun invoke(density: Density): IntOffset {
        // With hidePx 300 and slide 0.25 the result is 225, or -225 with hiddenSign set; slide 1
        // gives 0, and slide 0 gives the full 300.
        val distance = ((1.0f - slide()) * hidePx).roundToInt()
        val x = if (hiddenSign) -distance else distance
        return IntOffset(x, 0)
    }
}

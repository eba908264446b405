// Stands for the optimized build's ArcSplineKt.FloatToVector, where it parked the animation core's
// Float converter: hands on to Float.VectorConverter.
package androidx.compose.animation.core.r8

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.VectorConverter

object ArcSplineKt {
    @JvmField val FloatToVector: TwoWayConverter<Float, AnimationVector1D> = Float.VectorConverter
}

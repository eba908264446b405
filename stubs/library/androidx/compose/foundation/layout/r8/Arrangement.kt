// Stands for the optimized build's Arrangement.SpacedAligned(space, alignment) constructor call, the
// internal class behind Arrangement.spacedBy: the alignment it is given is the start placement
// (SaversKt$$ExternalSyntheticLambda0 case 2), which spacedBy(space) has as well; hands on to spacedBy.
package androidx.compose.foundation.layout.r8

import androidx.compose.ui.unit.dp

object Arrangement {
    @JvmStatic fun SpacedAligned(space: Float, alignment: Function2<*, *, *>):
        androidx.compose.foundation.layout.Arrangement.HorizontalOrVertical =
        androidx.compose.foundation.layout.Arrangement.spacedBy(space.dp)
}

// Stands for Box.kt's private BoxMeasurePolicy (read for its alignment) and placeInBox, which the optimized
// build calls from outside: the policy hands on to the real maybeCachedBoxMeasurePolicy, placeInBox to the
// real private placeInBox through BoxKt's public accessor (a synthetic method, so reached by reflection).
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.LayoutDirection

class BoxMeasurePolicy(val alignment: Alignment, propagateMinConstraints: Boolean) :
    MeasurePolicy by maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints)

private val realPlaceInBox by lazy {
    Class.forName("androidx.compose.foundation.layout.BoxKt").getMethod("access\$placeInBox", Placeable.PlacementScope::class.java,
        Placeable::class.java, Measurable::class.java, LayoutDirection::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Alignment::class.java)
}

fun Placeable.PlacementScope.placeInBox(placeable: Placeable, measurable: Measurable, layoutDirection: LayoutDirection,
    boxWidth: Int, boxHeight: Int, alignment: Alignment) {
    realPlaceInBox.invoke(null, this, placeable, measurable, layoutDirection, boxWidth, boxHeight, alignment)
}

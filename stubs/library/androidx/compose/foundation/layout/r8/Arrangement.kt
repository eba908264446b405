// Stands for the optimized build's Arrangement.SpacedAligned(space, alignment) constructor call (foundation-layout's
// internal Arrangement.SpacedAligned, its rtlMirror argument dropped): [space] dp between the children, the group
// placed by [alignment] (size, layout direction -> offset). Hands on to Arrangement.spacedBy with that alignment.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.Arrangement as Real
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

object Arrangement {
    @JvmStatic fun SpacedAligned(space: Float, alignment: Function2<Int, LayoutDirection, Int>): Real.HorizontalOrVertical {
        val horizontal = Real.spacedBy(space.dp, Alignment.Horizontal { _, size, direction -> alignment(size, direction) })
        val vertical = Real.spacedBy(space.dp, Alignment.Vertical { _, size -> alignment(size, LayoutDirection.Ltr) })
        return object : Real.HorizontalOrVertical {
            override val spacing = space.dp
            override fun Density.arrange(totalSize: Int, sizes: IntArray, layoutDirection: LayoutDirection, outPositions: IntArray) =
                with(horizontal) { arrange(totalSize, sizes, layoutDirection, outPositions) }
            override fun Density.arrange(totalSize: Int, sizes: IntArray, outPositions: IntArray) =
                with(vertical) { arrange(totalSize, sizes, outPositions) }
        }
    }
}

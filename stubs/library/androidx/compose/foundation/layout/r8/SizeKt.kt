// Stands for the optimized build's names of androidx.compose.foundation.layout.SizeKt members:
// FillWholeMaxSize/FillWholeMaxHeight are fillMaxSize()/fillMaxHeight() of Modifier, the mangled
// ("-" as "_") height/width/size/heightIn take Dp values as floats; each hands on to SizeKt.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth as realFillMaxWidth

object SizeKt {
    @JvmField val FillWholeMaxSize: Modifier = Modifier.fillMaxSize()
    @JvmField val FillWholeMaxHeight: Modifier = Modifier.fillMaxHeight()

    @JvmStatic fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = modifier.realFillMaxWidth(fraction)
    @JvmStatic fun height_3ABfNKs(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)
    @JvmStatic fun width_3ABfNKs(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)
    @JvmStatic fun size_3ABfNKs(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

    @JvmStatic fun `heightIn_VpY3zN4$default`(modifier: Modifier, min: Float, max: Float, default: Int): Modifier =
        modifier.heightIn(if (default and 1 != 0) Dp.Unspecified else min.dp, if (default and 2 != 0) Dp.Unspecified else max.dp)
    @JvmStatic fun `widthIn_VpY3zN4$default`(modifier: Modifier, min: Float, max: Float, default: Int): Modifier =
        modifier.widthIn(if (default and 1 != 0) Dp.Unspecified else min.dp, if (default and 2 != 0) Dp.Unspecified else max.dp)
}

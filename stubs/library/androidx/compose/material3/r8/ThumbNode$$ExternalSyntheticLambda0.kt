// Stands for the optimized build's ThumbNode$$ExternalSyntheticLambda0, an R8-merged draw lambda; kind 2 is
// foundation's cursor handle draw (onDrawWithContent): the content, then the handle bitmap tinted by the filter,
// turned 45 degrees about its corner and moved right by the radius.
package androidx.compose.material3.r8

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate

@Suppress("ClassName")
class `ThumbNode$$ExternalSyntheticLambda0`(private val radius: Float, private val image: ImageBitmap, private val filter: ColorFilter,
    private val kind: Int) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.translate(left = radius) { rotate(45f, Offset.Zero) { drawImage(image, colorFilter = filter) } }
    }
}

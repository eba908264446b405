// Stands for the optimized build's ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U (mangled "-"
// as "_"): material3's determinate LinearProgressIndicator(progress, modifier, color, trackColor,
// strokeCap, gapSize, drawStopIndicator) called with an explicit Composer; a null stop indicator draws none.
package androidx.compose.material3.r8

import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

object ProgressIndicatorKt {
    @JvmStatic fun LinearProgressIndicator_GJbTh5U(
        progress: () -> Float, modifier: Modifier, color: Color, trackColor: Color, strokeCap: Int, gapSize: Float,
        drawStopIndicator: ((DrawScope) -> Unit)?, composer: Composer, changed: Int,
    ) = runComposable(composer) {
        LinearProgressIndicator(progress, modifier, color, trackColor, if (strokeCap == 1) StrokeCap.Round else if (strokeCap == 2) StrokeCap.Square else StrokeCap.Butt,
            gapSize.dp, drawStopIndicator ?: {})
    }
}

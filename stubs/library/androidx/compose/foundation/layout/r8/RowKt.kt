// Stands for the optimized build's RowKt.rowMeasurePolicy called with an explicit Composer:
// foundation-layout's rowMeasurePolicy(horizontalArrangement, verticalAlignment), run with that composer.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

object RowKt {
    @JvmStatic fun rowMeasurePolicy(horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical,
        composer: Composer, changed: Int): MeasurePolicy =
        runComposable(composer) { androidx.compose.foundation.layout.rowMeasurePolicy(horizontalArrangement, verticalAlignment) }
}

// Stands for the optimized build's ColumnKt.columnMeasurePolicy called with an explicit Composer:
// foundation-layout's columnMeasurePolicy(verticalArrangement, horizontalAlignment), run with that composer.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

object ColumnKt {
    @JvmStatic fun columnMeasurePolicy(verticalArrangement: Arrangement.Vertical, horizontalAlignment: Alignment.Horizontal,
        composer: Composer, changed: Int): MeasurePolicy =
        runComposable(composer) { androidx.compose.foundation.layout.columnMeasurePolicy(verticalArrangement, horizontalAlignment) }
}

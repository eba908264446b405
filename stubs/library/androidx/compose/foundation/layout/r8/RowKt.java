// Stands for the optimized build's RowKt as Kotlin callers name the file facade of androidx.compose.foundation.layout's
// Row.kt: rowMeasurePolicy(arrangement, alignment, composer, changed) hands on to the real member.
package androidx.compose.foundation.layout.r8;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class RowKt {
    public static MeasurePolicy rowMeasurePolicy(Arrangement.Horizontal arrangement, Alignment.Vertical alignment, Composer composer, int changed) {
        return androidx.compose.foundation.layout.RowKt.rowMeasurePolicy(arrangement, alignment, composer, changed);
    }
}

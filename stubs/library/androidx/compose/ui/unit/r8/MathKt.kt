// Stands for the optimized build's kotlin.math.MathKt.getSp(Int), where R8 parked androidx.compose.ui.unit's
// Int.sp; hands on to it. (Kept out of kotlin.* since it returns a Compose type.)
package androidx.compose.ui.unit.r8

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object MathKt {
    @JvmStatic fun getSp(value: Int): TextUnit = value.sp
}

// Stands for the optimized build's ConstraintsKt.offset-NN6Ew-U(horizontal, vertical, constraints) ("-" as
// "_"), on the raw Long; hands on to Constraints.offset.
package androidx.compose.ui.unit.r8

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset

object ConstraintsKt {
    @JvmStatic fun offset_NN6Ew_U(horizontal: Int, vertical: Int, constraints: Long): Long = Constraints(constraints).offset(horizontal, vertical).value
}

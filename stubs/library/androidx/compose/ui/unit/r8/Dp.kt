// Stands for the optimized build's Dp.equals-impl0(a, b) ("-" as "_"), the static equality of two
// unboxed Dp values; hands on to Dp's own equality.
package androidx.compose.ui.unit.r8

object Dp {
    @JvmStatic fun equals_impl0(a: Float, b: Float): Boolean = androidx.compose.ui.unit.Dp(a) == androidx.compose.ui.unit.Dp(b)
}

package androidx.compose.ui.text.r8

import androidx.compose.ui.text.TextRange as RealTextRange

/** Stands for the optimized build's TextRange.equals-impl0 (mangled "-" as "_"): value equality. */
object TextRange {
    @JvmStatic fun equals_impl0(first: RealTextRange, second: RealTextRange) = first == second
}

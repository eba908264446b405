// Stands for the optimized build's statics of the Constraints value class, called on its raw Long
// (Constraints.getHasBoundedHeight-impl, getMaxHeight-impl, copy-Zbe2FdA$default, "-" as "_"); they hand
// on to the real members. The $default form keeps a value whose mask bit (1, 2, 4, 8) is set.
@file:JvmName("ConstraintsImpl")

package androidx.compose.ui.unit.r8

import androidx.compose.ui.unit.Constraints

fun Constraints.Companion.getHasBoundedHeight_impl(value: Long): Boolean = Constraints(value).hasBoundedHeight

fun Constraints.Companion.getMaxHeight_impl(value: Long): Int = Constraints(value).maxHeight

fun Constraints.Companion.`copy_Zbe2FdA$default`(value: Long, minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int, mask: Int): Long =
    Constraints(value).let {
        it.copy(if (mask and 1 != 0) it.minWidth else minWidth, if (mask and 2 != 0) it.maxWidth else maxWidth,
            if (mask and 4 != 0) it.minHeight else minHeight, if (mask and 8 != 0) it.maxHeight else maxHeight).value
    }

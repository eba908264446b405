// Stands for the optimized build's Density.toPx-0680j_4(Dp), with the Dp as its Float; hands on to Density.toPx.
package androidx.compose.ui.unit.r8

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

fun Density.toPx_0680j_4(dp: Float): Float = Dp(dp).toPx()

// Density.toDp-u2uoSUM(Int) and roundToPx-0680j_4(Dp), with the Dp as its Float; hand on to toDp and roundToPx.
fun Density.toDp_u2uoSUM(px: Int): Float = px.toDp().value
fun Density.roundToPx_0680j_4(dp: Float): Int = Dp(dp).roundToPx()

// Density.toPx-0680j_4(Dp) called on the density with the Dp as argument; hands on to Dp.toPx().
fun Density.toPx(dp: Dp): Float = dp.toPx()

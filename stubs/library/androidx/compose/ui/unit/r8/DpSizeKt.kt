// Stands for the optimized build's DpSize.getWidth-D9Ej5fM(packed) and getHeight-D9Ej5fM(packed), the
// static getters of an unboxed DpSize; hand on to DpSize's width and height (as their Float values).
package androidx.compose.ui.unit.r8

import androidx.compose.ui.unit.DpSize

fun DpSize.Companion.getWidth_D9Ej5fM(packed: Long): Float = DpSize(packed).width.value
fun DpSize.Companion.getHeight_D9Ej5fM(packed: Long): Float = DpSize(packed).height.value

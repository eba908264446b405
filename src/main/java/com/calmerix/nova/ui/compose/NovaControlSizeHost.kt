package com.calmerix.nova.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp

/** Scale for control sizes (touch targets, row heights); 1 keeps the designed sizes. */
val LocalNovaControlScale = staticCompositionLocalOf { 1f }

/** A control dimension scaled by the host's control scale. */
@Composable
fun novaControlDimension(base: Dp): Dp = base * LocalNovaControlScale.current

/** [novaControlDimension] in the optimized build's call form: the dimension and the result as dp values, the composer by hand. */
fun novaControlDimension_8Feqmps(base: Float, composer: androidx.compose.runtime.Composer): Float =
    androidx.compose.runtime.r8.runComposable(composer) { novaControlDimension(Dp(base)).value }

/** [novaControlDimension] in the optimized build's other call form: the dimension as a dp value, the composer by hand. */
fun novaControlDimension(base: Float, composer: androidx.compose.runtime.Composer): Dp = Dp(novaControlDimension_8Feqmps(base, composer))

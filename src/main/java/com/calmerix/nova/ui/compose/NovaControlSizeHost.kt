package com.calmerix.nova.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp

/** Scale for control sizes (touch targets, row heights); 1 keeps the designed sizes. */
val LocalNovaControlScale = staticCompositionLocalOf { 1f }

/** A control dimension scaled by the host's control scale. */
@Composable
fun novaControlDimension(base: Dp): Dp = base * LocalNovaControlScale.current

package com.calmerix.nova.ui

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.LayoutDirection

/**
 * The alignment of an Arrangement.SpacedAligned (size, layout direction -> offset); classId 3 places the group by
 * [alignment] (NovaStreamHudContentLambda34's quality chips, at the end).
 */
class NovaPlaySetupLambda4(val classId: Int, val alignment: Alignment.Horizontal) : Function2<Int, LayoutDirection, Int> {
    override fun invoke(size: Int, direction: LayoutDirection): Int = alignment.align(0, size, direction)
}

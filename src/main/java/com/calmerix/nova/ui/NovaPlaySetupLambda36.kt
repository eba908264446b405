/*
 * Draws one of two small play-setup marks with a saved modifier. Variant 0 draws the set-here dot
 * with flags 1, and any other variant draws the warning glyph with flags 7. p2 and the second
 * constructor argument are never used.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class NovaPlaySetupLambda36(
    val modifier: Modifier,
    ignored: Int,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        when (variant) {
            0 -> {
                NovaPlaySetupSetHereDot(modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            else -> {
                NovaPlaySetupWarningGlyph(modifier, composer, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
        }
    }
}

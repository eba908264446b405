/*
 * Holds the arguments of one NovaPlaySetupChevron_3IgeMak call and replays it when invoked. It
 * ignores p2 and sets bit 0 of the saved changed flags, so 6 becomes 7.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class NovaPlaySetupLambda34(
    val text: String,
    val glyph: Long,
    val onClick: Function0<Unit>?,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NovaPlaySetupChevron_3IgeMak(text, glyph, onClick, composer, updateChangedFlags, defaults)
        return Unit
    }
}

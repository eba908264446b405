/*
 * Stores every argument of one HudText call and passes them back to HudText when invoked with a
 * Composer. The stored arguments are the text, three colours, modifier, font weight, font family,
 * and integer size and line height.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

private class HudTextLambda(
    private val text: String,
    private val color: Color,
    private val secondaryColor: Color,
    private val tertiaryColor: Color,
    private val modifier: Modifier,
    private val weight: FontWeight,
    private val mono: FontFamily,
    private val size: Int,
    private val lineHeight: Int,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument given to invoke is not used. The stored changed flags, with bit 1
        // set, pass through updateChangedFlags, and defaultFlags is forwarded as stored.
        HudText(
            text = text,
            color = color,
            secondaryColor = secondaryColor,
            tertiaryColor = tertiaryColor,
            modifier = modifier,
            weight = weight,
            mono = mono,
            size = size,
            lineHeight = lineHeight,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 1),
            default = defaultFlags,
        )
    }
}

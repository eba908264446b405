/*
 * Replays a NovaRevealingText call when invoked with a Composer. It stores every argument except
 * maxLines, which it always passes as 1.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * changed and defaults are the masks captured at the original call and are passed back on each
 * replay.
 */
class NovaRevealingTextLambda1(
    private val text: String,
    private val singlePass: Boolean,
    private val passes: Int,
    private val color: Color,
    private val scrimColor: Color,
    private val fontSize: TextUnit,
    private val modifier: Modifier,
    private val lineBudget: Int,
    private val fontWeight: FontWeight,
    private val textStyle: TextStyle?,
    private val changed: Int,
    private val defaults: Int,
) : (Any?, Any?) -> Any? {

    /**
     * p1 must be the Composer. p2 is ignored.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // The literal 1 sits where NovaRevealingTextLambda4 passes its maxLines field. changed
        // gets its lowest bit set before updateChangedFlags, while defaults passes through
        // unchanged.
        NovaRevealingText(
            text,
            singlePass,
            passes,
            color,
            scrimColor,
            fontSize,
            modifier,
            1,
            lineBudget,
            fontWeight,
            textStyle,
            p1 as Composer,
            updateChangedFlags(changed or 1),
            defaults,
        )
        return Unit
    }

}

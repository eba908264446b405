/*
 * Restarts NovaPlaySetupMarkedText with the captured text, style, color and marked flag when its
 * scope is recomposed. The variant does not change the call, because both branches pass the same
 * arguments.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

class NovaPlaySetupLambda21(val text: AnnotatedString, val style: TextStyle, val color: Color, val marked: Boolean, val slot: Int, val variant: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        when (variant) {
            0 -> {
                // ORing in the force bit turns slot 4 into 5.
                val changedFlags = updateChangedFlags(slot or 1)
                NovaPlaySetupMarkedText(text, style, color, marked, p1, changedFlags)
            }
            else -> {
                val changedFlags = updateChangedFlags(slot or 1)
                NovaPlaySetupMarkedText(text, style, color, marked, p1, changedFlags)
            }
        }
    }
}

/*
 * Click handlers that play a haptic before they run the optional callback: kinds 0 to 2 use
 * novaConfirm, and any other kind uses novaFocusTick.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.calmerix.nova.ui.compose.novaConfirm
import com.calmerix.nova.ui.compose.novaFocusTick

class NovaRowsLambda3(
    @JvmField public val `$haptic`: HapticFeedback,
    @JvmField public val `$onClick`: Function0<Unit>?,
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int
) : Function0<Unit> {
    public override operator fun invoke(): Unit {
        when (kind) {
            0 -> {
                novaConfirm(`$haptic`)
                // Kind 0 accepts a null callback and then gives only the haptic.
                `$onClick`?.invoke()
            }
            1 -> {
                novaConfirm(`$haptic`)
                // A null callback throws a NullPointerException here, after the haptic has already
                // played.
                `$onClick`!!.invoke()
            }
            2 -> {
                novaConfirm(`$haptic`)
                `$onClick`!!.invoke()
            }
            else -> {
                novaFocusTick(`$haptic`)
                `$onClick`!!.invoke()
            }
        }
    }
}

/*
 * Moves focus down through the focus owner and then runs the stored callback; both ids do the same
 * thing.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusOwnerImpl

internal class NovaLibraryPanelsLambda37(val `$f0`: FocusOwner, val `$f1`: Function0<Any?>, val `$id`: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (`$id`) {
            0 -> {
                `$f0` as FocusOwnerImpl
                // Focus moves before the callback runs, so the callback sees focus already moved.
                `$f0`.moveFocus(FocusDirection.Down)
                `$f1`.invoke()
                return Unit
            }

            else -> {
                `$f0` as FocusOwnerImpl
                `$f0`.moveFocus(FocusDirection.Down)
                `$f1`.invoke()
                return Unit
            }
        }
    }
}

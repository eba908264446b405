/*
 * Plays a focus tick only when focus goes from absent to present. A shared MutableState remembers
 * the previous focus, so repeated focus events with no change stay silent.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.ui.compose.novaFocusTick

// Ticks the haptic feedback when focus is gained and remembers the focus state
class NovaPlaySetupLambda27(val haptic: HapticFeedback, val wasFocused: MutableState<Boolean>, val variant: Int) : Function1<FocusState, Unit> {
    override fun invoke(p1: FocusState) {
        // Variants 0, 1, 2 and any other value behave the same. Variant 3 also counts the node's
        // own isFocused.
        when (variant) {
            0 -> {
                if (p1.hasFocus && !wasFocused.value) {
                    novaFocusTick(haptic)
                }
                // The value is stored after the check, so each event is compared with the previous
                // one. Losing focus resets it, so the next gain ticks again.
                wasFocused.value = p1.hasFocus
            }
            1 -> {
                if (p1.hasFocus && !wasFocused.value) {
                    novaFocusTick(haptic)
                }
                wasFocused.value = p1.hasFocus
            }
            2 -> {
                if (p1.hasFocus && !wasFocused.value) {
                    novaFocusTick(haptic)
                }
                wasFocused.value = p1.hasFocus
            }
            3 -> {
                val focused = p1.isFocused || p1.hasFocus
                if (focused && !wasFocused.value) {
                    novaFocusTick(haptic)
                }
                wasFocused.value = focused
            }
            else -> {
                if (p1.hasFocus && !wasFocused.value) {
                    novaFocusTick(haptic)
                }
                wasFocused.value = p1.hasFocus
            }
        }
    }
}

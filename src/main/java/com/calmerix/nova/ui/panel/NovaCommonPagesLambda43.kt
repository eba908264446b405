package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Change handler for a slider's typed value. The filtered text is kept as the visible text and the slider value is
 * set from it, clamped to [NovaCommonPage.Slider.range]. A [mode] of 1 accepts whole numbers; any other [mode]
 * accepts a decimal with at most one fractional digit and scales it by [mode].
 */
internal class NovaCommonPagesLambda43(
    private val mode: Int,
    private val signed: Boolean,
    private val text: MutableState<String>,
    private val slider: NovaCommonPage.Slider,
    private val value: MutableIntState,
) : Function1<String, Unit> {
    override operator fun invoke(p1: String) {
        val rawInput = p1
        if (mode == 1) {
            // Digits only; a '-' at the start (after leading whitespace) is kept as the sign when the slider is
            // signed, any other '-' is dropped.
            val digits = rawInput.filter { it.isDigit() }
            text.value = if (signed && rawInput.trimStart().startsWith("-")) "-$digits" else digits
            // Text that does not parse (empty, a lone '-', or too many digits for an Int) leaves
            // the slider value unchanged. Values that do parse are clamped to the range.
            text.value.toIntOrNull()?.let { value.intValue = it.coerceIn(slider.range) }
        } else {
            // Digits and a single '.' ('.' and ',' both count), at most one digit after it; the value is the
            // number scaled by the mode and rounded.
            var filtered = rawInput.filter { it.isDigit() || it == '.' || it == ',' }.replace(',', '.')
            val dot = filtered.indexOf('.')
            // Dots after the first one are dropped, so "1.2.3" becomes "1.2".
            if (dot >= 0) filtered = filtered.substring(0, dot) +
                "." + filtered.substring(dot + 1).filter { it.isDigit() }.take(1)
            text.value = filtered
            text.value.toDoubleOrNull()?.let {
                // Example with mode 10: "2.5" gives 25, and "2." parses as 2.0, giving 20. A lone
                // "." does not parse and changes nothing.
                value.intValue = Math.round(it * mode).toInt().coerceIn(slider.range)
            }
        }
    }
}

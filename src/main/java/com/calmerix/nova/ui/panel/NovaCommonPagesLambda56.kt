/*
 * Fills the semantics of a slider track so accessibility services can read and change it. The
 * state text becomes the spoken value, and the range and step count describe the progress bar.
 * Setting progress goes through NovaCommonPagesLambda75, and either custom action goes through
 * NovaCommonPagesLambda76; all of these share the same range, step and two mutable states.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.stateDescription

/** Slider track semantics: the spoken value, the progress range with its step count, a set-progress action
 *  and two labelled step actions. */
internal class NovaCommonPagesLambda56(
    private val stateText: String,
    private val current: Int,
    private val range: IntRange,
    private val valueCount: Long,
    private val step: Int,
    private val firstActionLabel: String,
    private val secondActionLabel: String,
    private val valueState: MutableState<Int>,
    private val positionState: MutableState<Float>,
) : Function1<SemanticsConfiguration, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: SemanticsConfiguration) {
        val configuration = p1
        configuration.stateDescription = stateText
        val progressRange = range.first.toFloat()..range.last.toFloat()
        // A step below 1, such as 0, is treated as 1 so the division below cannot divide by zero.
        // For example, valueCount 11 with step 2 gives (11 + 1) / 2 - 1 = 5 steps, and with step 0
        // it gives 10.
        val stepSize: Long = if (step < 1) 1L else step.toLong()
        // Discrete positions between the two ends: ceil(valueCount / step) - 1, never negative.
        val steps = ((valueCount + stepSize - 1L) / stepSize - 1L)
            .coerceIn(0L, Int.MAX_VALUE.toLong())
            .toInt()
        configuration.progressBarRangeInfo = ProgressBarRangeInfo(current.toFloat(), progressRange, steps)
        // The set-progress action is registered with no label.
        configuration[SemanticsActions.SetProgress] =
            AccessibilityAction(null, NovaCommonPagesLambda75(range, step, valueState, positionState) as (Float) -> Boolean)
        val firstAction = CustomAccessibilityAction(
            firstActionLabel,
            NovaCommonPagesLambda76(range, step, valueState, positionState, 0) as () -> Boolean,
        )
        val secondAction = CustomAccessibilityAction(
            secondActionLabel,
            NovaCommonPagesLambda76(range, step, valueState, positionState, 1) as () -> Boolean,
        )
        configuration.customActions = listOf(firstAction, secondAction)
    }
}

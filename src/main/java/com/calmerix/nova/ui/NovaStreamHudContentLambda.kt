/*
 * Captures the arguments of either a HudSlimStat call or a NovaStreamHudContent call, and replays
 * them into that composable when invoked with a Composer. Each public constructor fixes classId
 * and the order of the three untyped slots. invoke casts the slots back by that same id, so the
 * constructors and the branches must stay in step.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Recomposition callback shared by HudSlimStat (classId 0) and NovaStreamHudContent (classId 1).
internal class NovaStreamHudContentLambda private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val alpha: Float,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * classId 1: the slots hold state, modifier and backgroundDetails, in that order.
     */
    constructor(
        state: NovaHudUiState,
        modifier: Modifier,
        alpha: Float,
        backgroundDetails: List<Float>,
        changedFlags: Int,
        defaultFlags: Int,
    ) : this(1, state, modifier, backgroundDetails, alpha, changedFlags, defaultFlags)

    /**
     * classId 0: the slots hold label, value and tone, in that order.
     */
    constructor(
        label: String,
        value: String,
        tone: NovaHudTone,
        alpha: Float,
        changedFlags: Int,
        defaultFlags: Int,
    ) : this(0, label, value, tone, alpha, changedFlags, defaultFlags)

    override fun invoke(composer: Composer, changed: Int) {
        // Any classId other than 0 takes the NovaStreamHudContent branch. A slot of the wrong type
        // throws ClassCastException. Only the private constructor could allow that.
        when (classId) {
            // The incoming changed argument is ignored here. The stored flags, with bit 1 set, go
            // through updateChangedFlags, and defaultFlags is passed as stored.
            0 -> HudSlimStat(
                label = first as String,
                value = second as String,
                tone = third as NovaHudTone,
                alpha = alpha,
                composer = composer,
                changed = updateChangedFlags(changedFlags or 1),
                default = defaultFlags,
            )
            else -> NovaStreamHudContent(
                state = first as NovaHudUiState,
                modifier = second as Modifier,
                alpha = alpha,
                backgroundDetails = third as List<Float>,
                composer = composer,
                changed = updateChangedFlags(changedFlags or 1),
                default = defaultFlags,
            )
        }
    }
}

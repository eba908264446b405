/*
 * Holds the arguments of one HudCompactText call and, when invoked with a Composer, runs
 * HudCompactText again with the same text, tone, modifier and alpha.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

private class HudCompactTextLambda(
    private val text: String,
    private val tone: NovaHudTone,
    private val modifier: Modifier,
    private val alpha: Float,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument passed to invoke is not used; the stored flags with bit 1 set go
        // through updateChangedFlags instead.
        HudCompactText(
            text = text,
            tone = tone,
            modifier = modifier,
            alpha = alpha,
            composer = composer,
            changed = updateChangedFlags(changedFlags or 1),
        )
    }
}

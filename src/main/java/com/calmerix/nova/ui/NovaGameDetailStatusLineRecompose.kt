/*
 * Holds recompose callbacks that call two composables again with the arguments captured when they
 * first ran. Each class stores those arguments, and when the runtime invokes it with a composer,
 * it calls NovaGameDetailStatusLine or SplitPair with flags produced by updateChangedFlags.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.SplitPair
import com.calmerix.nova.ui.panel.SplitPairArrangement

// Runs the status line again when its recompose scope is invalidated.
internal class NovaGameDetailStatusLineRecompose(
    private val primary: NovaGameDetailUiState,
    private val summary: NovaGameDetailOptimizationState,
    private val trigger: String?,
    private val index: Int,
    private val selected: Boolean,
    private val modifier: Modifier,
    flags: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Calls the status line again with the stored state, summary, trigger, index, selection and
     * modifier.
     */
    override fun invoke(composer: Composer, changed: Int) {
        NovaGameDetailStatusLine(
            state = primary,
            summary = summary,
            trigger = trigger,
            index = index,
            selected = selected,
            modifier = modifier,
            composer = composer,
            changed = updateChangedFlags(196681),
        )
    }
}

// Runs a split pair row again when its recompose scope is invalidated.
private class SplitPairRecompose(
    private val stacked: Boolean,
    private val spacing: Int,
    private val arrangement: SplitPairArrangement,
    private val modifier: Modifier,
    private val startContent: ComposableLambda,
    private val endContent: ComposableLambda,
    flags: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Arguments are positional in SplitPair's order: stacked, spacing, arrangement, modifier,
     * start and end content, then composer and flags. Reordering them would pass values to the
     * wrong parameters.
     */
    override fun invoke(composer: Composer, changed: Int) {
        SplitPair(
            stacked,
            spacing,
            arrangement,
            modifier,
            startContent,
            endContent,
            composer,
            updateChangedFlags(221185),
        )
    }
}

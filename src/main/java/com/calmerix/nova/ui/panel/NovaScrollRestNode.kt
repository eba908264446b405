package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.requireDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * When a scroll of [state] comes to rest within [band] of either end, finishes it to that end, so
 * no row stays half under the edge fade.
 */
internal class NovaScrollRestNode : Modifier.Node() {
    var state: ScrollableState? = null
    var band: Dp = 0.dp
    private var job: Job? = null

    override fun onAttach() = watch()

    fun watch() {
        job?.cancel()
        val state = state ?: return
        job = coroutineScope.launch {
            snapshotFlow { state.isScrollInProgress }.filter { !it }.collect {
                val px = with(requireDensity()) { band.toPx() }
                if (state.canScrollForward && state.canScrollBackward) {
                    state.scroll {
                        // A full band forward means the end is farther away: go back to where the scroll rested.
                        val forward = scrollBy(px)
                        if (forward >= px) {
                            scrollBy(-forward)
                            val back = scrollBy(-px)
                            if (back <= -px) scrollBy(-back)
                        }
                    }
                }
            }
        }
    }
}

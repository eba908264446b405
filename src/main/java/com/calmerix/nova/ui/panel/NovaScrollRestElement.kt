/*
 * Modifier element that hands a scroll state and a fixed 24 dp band to a NovaScrollRestNode,
 * creating the node once and updating it in place.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.dp

internal class NovaScrollRestElement(val state: ScrollableState) :
    ModifierNodeElement<NovaScrollRestNode>() {

    override fun create() = NovaScrollRestNode().also { node ->
        node.state = state
        node.band = 24.dp
    }

    override fun update(node: NovaScrollRestNode) {
        val stateChanged = state != node.state
        node.state = state
        node.band = 24.dp
        // The node is told to watch again only when a different state arrives while it is
        // attached.
        if (stateChanged && node.isAttached) node.watch()
    }

    /**
     * The band term always compares equal, so equality and the hash rest on the state alone.
     */
    override fun equals(other: Any?) =
        this === other ||
            (
                other is NovaScrollRestElement &&
                    state == other.state &&
                    24.dp == 24.dp
            )

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + 24.dp.hashCode()
        return result
    }

    override fun toString() =
        "NovaScrollRestElement(state=$state, band=${24.dp})"
}

/*
 * Focus-properties callback that links the two halves only when the pair is stacked: kind 0 points
 * left at the stay half, and any other kind points right at the action half.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.ui.focus.FocusProperties

internal class NovaSplitConfirmFocusLinks(
    private val arrangement: SplitPairArrangement,
    private val state: NovaSplitConfirmState,
    private val kind: Int,
) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        if (arrangement.stacked) {
            when (kind) {
                0 -> properties.left = state.stayRequester
                else -> properties.right = state.actionRequester
            }
        }
    }
}

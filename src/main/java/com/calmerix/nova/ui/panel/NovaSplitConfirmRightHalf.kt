/*
 * Renders the action half of the armed pair as a SplitHalf bound to the action requester. When
 * stacked, it is linked leftward to the stay half, and a click confirms.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import com.calmerix.nova.api.LiveTuningReducer

@Composable
internal fun NovaSplitConfirmRightHalf(
    hasDivider: Boolean,
    state: NovaSplitConfirmState,
    arrangement: SplitPairArrangement,
    text: String,
    iconRes: Int,
    weight: Dp,
    reducer: LiveTuningReducer?,
    currentOnConfirm: MutableState<() -> Unit>,
) {
    val noDivider = !hasDivider
    val modifier = Modifier.focusRequester(state.actionRequester)
    val links = androidx.compose.runtime.remember(arrangement, state) {
        NovaSplitConfirmFocusLinks(arrangement, state, 0)
    }
    val modifier1 = modifier.focusProperties(links)
    // The callback reads currentOnConfirm.value at click time, so a newer confirm callback is used
    // without re-remembering. The state is disarmed without refocus before that callback runs.
    val onConfirm: () -> Unit = androidx.compose.runtime.remember(state, currentOnConfirm) {
        {
            state.disarm(false)
            currentOnConfirm.value()
        }
    }
    SplitHalf(
        text,
        iconRes,
        hasDivider,
        true,
        true,
        weight,
        false,
        modifier1,
        false,
        false,
        null,
        false,
        null,
        null,
        reducer,
        noDivider,
        onConfirm
    )
}

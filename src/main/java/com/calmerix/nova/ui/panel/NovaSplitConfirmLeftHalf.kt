/*
 * Renders the stay half of the armed pair as a SplitHalf bound to the state's stay requester. When
 * stacked, the stay half is linked rightward to the action half, and a click runs disarm(true).
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import com.calmerix.nova.api.LiveTuningReducer

@Composable
internal fun NovaSplitConfirmLeftHalf(
    hasDivider: Boolean,
    state: NovaSplitConfirmState,
    arrangement: SplitPairArrangement,
    text: String,
    weight: Dp,
    reducer: LiveTuningReducer?,
) {
    val noDivider = !hasDivider
    val modifier = Modifier.focusRequester(state.stayRequester)
    // The link callback is remembered per arrangement and state, so a new instance is not built on
    // every recomposition. Kind 1 sets the right neighbour to the action requester.
    val links = androidx.compose.runtime.remember(arrangement, state) {
        NovaSplitConfirmFocusLinks(arrangement, state, 1)
    }
    val modifier1 = modifier.focusProperties(links)
    val onBack = androidx.compose.runtime.remember(state) {
        NovaSplitConfirmAction(state, 3)
    }
    SplitHalf(
        text,
        null,
        false,
        false,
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
        onBack
    )
}

/*
 * Shows either the collapsed button or the armed pair inside an animated content transition,
 * depending on paired. When collapsed, a SplitHalf whose click runs action kind 1 arms the state,
 * and unless the layout is compact it records its measured width in sizeState. When armed,
 * SplitPair lays out the stay and action halves using that recorded width as slotPx. The pair
 * reports its global position to holder, mirrors pair focus into pairHasFocus, and routes Left and
 * Right keys between the two halves.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import com.calmerix.nova.api.LiveTuningReducer

@Composable
internal fun AnimatedContentScope.NovaSplitConfirmPairContent(
    shape: NovaSplitShape,
    label: String?,
    trailing: (@Composable () -> Unit)?,
    caption: String?,
    compact: Boolean,
    sizeState: MutableIntState,
    state: NovaSplitConfirmState,
    leftText: String,
    iconRes: Int,
    destructive: Boolean,
    enabled: Boolean,
    weight: Dp,
    filled: Boolean,
    reducer: LiveTuningReducer?,
    holder: BoundsHolder,
    pairHasFocus: MutableState<Boolean>,
    rightText: String,
    rightCaption: String,
    currentOnConfirm: MutableState<() -> Unit>,
    paired: Boolean,
) {
    if (!paired) {
        // Collapsed: the single button that arms the split.
        val isButton = shape != NovaSplitShape.Button
        val isTile = shape == NovaSplitShape.Tile
        val isRow = shape == NovaSplitShape.Row
        // The label, trailing content and caption are passed only for the Row shape, and a blank
        // label counts as no label.
        val rowLabel = if (label != null && isRow && label.isNotBlank()) label else null
        val fn = if (trailing != null && isRow) trailing else null
        val cap = if (caption != null && isRow) caption else null
        // In compact mode the button fills the width and its width is not recorded, so sizeState
        // keeps whatever value it last had.
        val baseModifier =
            if (compact) Modifier.fillMaxWidth() else Modifier.onSizeChanged { sizeState.intValue = it.width }
        // The button requester lets the refocus routines return focus here after the pair is
        // disarmed.
        val modifier1 = baseModifier.focusRequester(state.buttonRequester)
        val onClick = androidx.compose.runtime.remember(state) {
            NovaSplitConfirmAction(state, 1)
        }
        SplitHalf(
            leftText,
            iconRes,
            destructive,
            false,
            enabled,
            weight,
            isButton,
            modifier1,
            isTile,
            isRow,
            rowLabel,
            filled,
            fn,
            cap,
            reducer,
            false,
            onClick
        )
        return
    } else {
        // Armed: the stay half and the action half side by side or stacked.
        val arrangement = androidx.compose.runtime.remember(state) { SplitPairArrangement() }
        // This is the width recorded while the button was collapsed, read once per composition of
        // the armed pair.
        val slotPx = sizeState.intValue
        // The holder receives fresh coordinates on every global layout change of the pair.
        val modifier = Modifier.onGloballyPositioned { holder.update(it) }
        val focusChanged = androidx.compose.runtime.remember(pairHasFocus, state) {
            NovaSplitConfirmFocusChanged(state, pairHasFocus)
        }
        val modifier1 = modifier.onFocusChanged(focusChanged)
        // Kind 0 moves focus to the stay half on Left and to the action half on Right. The cast is
        // needed because the handler is typed (Any?) -> Any?.
        val onKey = androidx.compose.runtime.remember(state) {
            NovaSplitConfirmInputHandler(0, state)
        }
        @Suppress("UNCHECKED_CAST")
        SplitPair(
            compact,
            slotPx,
            arrangement,
            modifier1.onKeyEvent(onKey as (KeyEvent) -> Boolean),
            { NovaSplitConfirmLeftHalf(destructive, state, arrangement, rightText, weight, reducer) },
            {
                NovaSplitConfirmRightHalf(
                    destructive,
                    state,
                    arrangement,
                    rightCaption,
                    iconRes,
                    weight,
                    reducer,
                    currentOnConfirm
                )
            }
        )
        return
    }
}

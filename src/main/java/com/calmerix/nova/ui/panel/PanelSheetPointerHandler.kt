package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler

import com.calmerix.nova.ui.NovaPlaySetupScope

// Vertical drags on the sheet are forwarded to the panel drag state, together with the sheet height.
internal fun panelSheetDragHandler(
    drag: PanelDrag,
    heightPx: MutableIntState,
) = PointerInputEventHandler {
    // The sheet height is read on every drag event, so a resize during the drag reaches the move as a share of it.
    detectVerticalDragGestures(
        onDragStart = { drag.begin() },
        onDragEnd = { drag.end() },
        onDragCancel = { drag.end() },
        onVerticalDrag = { _, dragAmount -> drag.move(dragAmount / heightPx.intValue) },
    )
}

// Taps on the play setup surface are handed to the setup scope.
internal fun playSetupTapHandler(
    setup: NovaPlaySetupScope,
    state: MutableState<Boolean>,
) = PointerInputEventHandler {
    // The scope receives the state holder itself, so it can read or change the value.
    detectTapGestures(onTap = { setup.onTap(state) })
}

// The tapped scope is chosen: the state holds whether Play Setup edits every game.
private fun NovaPlaySetupScope.onTap(state: MutableState<Boolean>) {
    state.value = this == NovaPlaySetupScope.EVERY_GAME
}

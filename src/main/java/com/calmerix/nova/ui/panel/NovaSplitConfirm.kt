package com.calmerix.nova.ui.panel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay

/**
 * A split confirm: a first press arms the button into Stay | Action halves; focus goes to Stay and
 * the action stays guarded for [GUARD_MS] so a repeated press cannot fire it by accident.
 */
class NovaSplitConfirmState {
    var armed by mutableStateOf(false)
    /** Counts armings; each one restarts the guard. */
    var arms by mutableIntStateOf(0)
    /** True once the guard time has passed since arming. */
    var guardOpen by mutableStateOf(false)
    /** Set on disarming when focus should go back to the button. */
    var refocus by mutableStateOf(false)
    var pairHasFocus by mutableStateOf(false)
    val stayRequester = FocusRequester()
    val actionRequester = FocusRequester()
    val buttonRequester = FocusRequester()

    fun arm() {
        guardOpen = false
        armed = true
        arms++
    }

    fun disarm(refocusButton: Boolean) {
        armed = false
        guardOpen = false
        refocus = refocusButton
    }

    companion object {
        const val GUARD_MS = 400L
    }
}

@Composable
fun NovaSplitConfirm(
    label: String,
    actionLabel: String,
    stayLabel: String,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    tone: NovaSplitTone = NovaSplitTone.Destructive,
    enabled: Boolean = true,
    state: NovaSplitConfirmState = remember { NovaSplitConfirmState() },
) {
    if (!state.armed) {
        NovaPanelButton(label, { state.arm() }, modifier.focusRequester(state.buttonRequester), enabled = enabled, destructive = tone == NovaSplitTone.Destructive)
        LaunchedEffect(state.refocus) {
            if (state.refocus) {
                awaitFrame()
                runCatching { state.buttonRequester.requestFocus() }
                state.refocus = false
            }
        }
        return
    }
    NovaBackHandler { state.disarm(true) }
    LaunchedEffect(state.arms) {
        awaitFrame()
        runCatching { state.stayRequester.requestFocus() }
        delay(NovaSplitConfirmState.GUARD_MS)
        state.guardOpen = true
    }
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        NovaPanelButton(stayLabel, { state.disarm(true) }, Modifier.weight(1f).focusRequester(state.stayRequester))
        NovaPanelButton(
            actionLabel,
            {
                if (state.guardOpen) {
                    state.disarm(false)
                    onConfirm()
                }
            },
            Modifier.weight(1f).focusRequester(state.actionRequester),
            primary = tone != NovaSplitTone.Destructive,
            destructive = tone == NovaSplitTone.Destructive,
        )
    }
}

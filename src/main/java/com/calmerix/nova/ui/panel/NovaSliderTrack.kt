/*
 * Draws a focusable slider whose inner bar width follows a fill fraction. Its current value is
 * held locally in `read`, alongside `position`; the key handler, the pointer handler and
 * `NovaSliderTrackEdit` all get both states. Each change of `read` that differs from `value` goes
 * to `onChange`, and the first focus loss after such a change calls `onDone`. The second overload
 * renders the first under an explicit Composer.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/**
 * A slider track for [value] in [range] by [step], named [label]: the arrows (NovaSliderTrackKeyHandler) and a
 * drag or tap (NovaSliderTrackPointerHandler) move it; [onChange] gets each new value, and [onDone] runs when the
 * track loses focus after a change.
 */
@Composable
fun NovaSliderTrack(value: Int, range: IntRange, step: Int, label: String, onDone: () -> Unit, onChange: (Any?) -> Unit, modifier: Modifier = Modifier) {
    // Seeded once from `value` (no remember key), so a later `value` reaches it only through the
    // effect below.
    val read = remember { mutableStateOf(value) }
    // The fill fraction drawn at the inner box; it starts at 0f.
    val position = remember { mutableStateOf(0f) }
    val focus = remember { FocusRequester() }
    // Marks that `onChange` ran since focus was last lost, so `onDone` fires once per edit rather
    // than on every blur.
    val changed = remember { mutableStateOf(false) }
    LaunchedEffect(value) { NovaSliderTrackEdit(range, read, position, value) }
    // Reruns on each new `read`; a `read` equal to `value` sends nothing, so with `value` 5 only a
    // move to 6 calls `onChange(6)`.
    LaunchedEffect(read.value) { if (read.value != value) { changed.value = true; onChange(read.value) } }
    val colors = LocalNovaComposeColors.current
    Box(modifier.fillMaxWidth().height(24.dp).focusRequester(focus)
        .onFocusChanged { if (!it.isFocused && changed.value) { changed.value = false; onDone() } }
        .onKeyEvent(NovaSliderTrackKeyHandler(range, step, read, position)).focusable()
        .pointerInput(range, step, NovaSliderTrackPointerHandler(focus, range, step, read, position))
        .semantics { contentDescription = label }.background(colors.divider, RoundedCornerShape(4.dp))) {
        // Fills that fraction of the track's width: 0.5f covers half.
        Box(Modifier.fillMaxWidth(position.value).fillMaxHeight().background(colors.accent, RoundedCornerShape(4.dp)))
    }
}

/**
 * Wraps both callbacks, ignores `changed` and calls the form above.
 */
fun NovaSliderTrack(value: Int, range: IntRange, step: Int, label: String, onDone: Function0<*>, onChange: Function1<Any?, *>, modifier: Modifier,
    composer: Composer, changed: Int) = runComposable(composer) { NovaSliderTrack(value, range, step, label, { onDone() }, { onChange(it) }, modifier) }

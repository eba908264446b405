/*
 * A single-line text field that stays read-only until the user opens it, by a tap or by a select
 * key on a D-pad or gamepad. Opening it starts editing and shows the soft keyboard. Editing ends
 * when the IME hides after having appeared, when focus is lost, when an arrow key moves focus,
 * when an IME action fires or when back is pressed. The editing and sawKeyboard flags are shared
 * by the IME watcher, the back handler, the key and pointer handlers and the keyboard actions. A
 * label sits above the field, and non-null supportingText is shown below it as an error. The last
 * function turns an integer IME action code into an ImeAction and forwards it.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.compose.LocalNovaFormFactor
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces
import com.calmerix.nova.ui.compose.NovaFormFactor
import com.calmerix.nova.ui.compose.novaControlDimension
import com.calmerix.nova.ui.compose.NovaInPlaceKeyboard

// 키보드를 띄우기 직전에 호출되는 준비 동작. 기본값은 아무것도 하지 않는다.
val LocalNovaPrepareKeyboard = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * The caller owns value; the field only reports edits through onValueChange. There is no default
 * for modifier, so every call site must pass one.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NovaTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier,
    kind: NovaFieldKind = NovaFieldKind.Text,
    maxLength: Int? = null,
    supportingText: String? = null,
    imeAction: ImeAction = ImeAction.Done,
    onImeAction: () -> Unit = remember { {} },
    autoOpen: Boolean = false,
) {
    val colors = LocalNovaComposeColors.current
    val surfaces = LocalNovaLibrarySurfaces.current
    val panelType = novaPanelType
    val kb = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val prepareKeyboard = LocalNovaPrepareKeyboard.current
    // Keeps a state holder so that each keyboard action calls whichever onImeAction was passed
    // most recently when the action fires.
    val currentOnImeAction = rememberUpdatedState(onImeAction)
    val focusRequester = remember { FocusRequester() }
    // Holds the key code of the last fresh select key-down, which the matching key-up then checks
    // before opening the keyboard.
    val select = remember { NovaPressLatch() }
    // While this is false the field is read-only, so moving D-pad focus onto it does not start
    // text input.
    val editing = remember { mutableStateOf(false) }
    // 편집을 시작한 뒤 IME가 실제로 보였는지 여부.
    val sawKeyboard = remember { mutableStateOf(false) }
    val imeVisible = WindowInsets.isImeVisible
    // 편집 중 IME가 한 번 보였다가 사라지면 편집을 끝낸다.
    LaunchedEffect(imeVisible, editing.value) {
        // Example: a tap sets editing true and sawKeyboard false. The first run, before the IME
        // has appeared, does nothing. Once the IME shows, sawKeyboard becomes true. When the user
        // dismisses the IME, editing becomes false. Without sawKeyboard, that first run would end
        // editing at once.
        if (!editing.value) return@LaunchedEffect
        if (imeVisible) {
            sawKeyboard.value = true
        } else if (sawKeyboard.value) {
            editing.value = false
        }
    }
    // 편집 중이고 IME가 보이거나 아직 IME를 보지 못했을 때만 뒤로 가기를 가로챈다.
    NovaBackHandler(editing.value && (imeVisible || !sawKeyboard.value)) {
        editing.value = false
        kb?.hide()
    }
    // autoOpen이면 처음 구성될 때 바로 편집을 시작한다.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the field enters composition. Changing
        // autoOpen later has no effect.
        if (autoOpen) openKeyboard(sawKeyboard, editing, focusRequester, kb, prepareKeyboard)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            color = colors.textSecondary,
            style = panelType.caption,
        )
        NovaInPlaceKeyboard(kind == NovaFieldKind.SignedNumber) {
        // NovaFieldKind 선언 순서에 따른 키보드 종류.
        val keyboardType = when (kind.ordinal) {
            0 -> KeyboardType.Text
            1, 2 -> KeyboardType.Number
            3 -> KeyboardType.Decimal
            4 -> KeyboardType.Password
            5 -> KeyboardType.Uri
            else -> throw NoWhenBranchMatchedException()
        }
        // All six keyboard actions end editing and hide the keyboard before calling onImeAction.
        // The imeAction parameter decides which of them the IME raises.
        BasicTextField(
            value = value,
            onValueChange = { next: String -> if (maxLength == null || next.length <= maxLength) onValueChange(next) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = novaControlDimension(if (LocalNovaFormFactor.current == NovaFormFactor.Television) 56.dp else if (LocalNovaPanelDensity.current == NovaPanelDensity.Compact) 44.dp else 52.dp))
                .clip(RoundedCornerShape(6.dp))
                .novaFocusRing(RoundedCornerShape(6.dp), restFill = surfaces.control, restBorder = if (supportingText != null) colors.destructive else surfaces.tileBorder, restBorderWidth = 1.dp)
                .novaFocusHint(NovaFocusHint.Type)
                .focusRequester(focusRequester)
                .onPreviewKeyEvent { event ->
                    var consumed = true
                    // DPAD_CENTER / ENTER / NUMPAD_ENTER / BUTTON_A 는 선택 키로 취급한다.
                    val nativeEvent = event.nativeKeyEvent
                    val pressSelect = nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
                        nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_ENTER ||
                        nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER ||
                        nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_BUTTON_A
                    // 이미 편집 중이면 선택 키도 방향키 처리 쪽으로 넘긴다.
                    val keyboardOpen = editing.value
                    // Only key-downs of the four arrows are consumed here. Every other key,
                    // including Enter while editing, is passed on to the text field.
                    if (!pressSelect || keyboardOpen) {
                    if (event.type == KeyEventType.KeyDown) {
                        when (event.key) {
                            Key.DirectionUp -> { editing.value = false; kb?.hide(); focusManager.moveFocus(FocusDirection.Up) }
                            Key.DirectionDown -> { editing.value = false; kb?.hide(); focusManager.moveFocus(FocusDirection.Down) }
                            Key.DirectionLeft -> { editing.value = false; kb?.hide(); focusManager.moveFocus(FocusDirection.Left) }
                            Key.DirectionRight -> { editing.value = false; kb?.hide(); focusManager.moveFocus(FocusDirection.Right) }
                            else -> consumed = false
                        }
                    } else {
                        // Key-ups on this path are never consumed.
                        consumed = false
                    }
                    } else {
                        // 같은 선택 키를 눌렀다 뗐을 때만 키보드를 연다.
                        when (event.type) {
                            // Every select-key event in this branch is consumed, because consumed
                            // stays true, so select keys never reach the read-only field. A
                            // repeatCount of 0 keeps a held key's auto-repeats from overwriting
                            // the latch.
                            KeyEventType.KeyDown -> {
                                if (nativeEvent.repeatCount == 0) {
                                    select.pressed = nativeEvent.keyCode
                                }
                            }
                            KeyEventType.KeyUp -> {
                                // The keyboard opens only if the latch reports a matching release
                                // and the system did not mark the key-up as canceled.
                                if (select.release(nativeEvent.keyCode) && !nativeEvent.isCanceled) {
                                    openKeyboard(sawKeyboard, editing, focusRequester, kb, prepareKeyboard)
                                }
                            }
                        }
                    }
                    consumed
                }
                .pointerInput(Unit) {
                    // 탭을 뗄 때 편집 중이 아니면 키보드를 연다.
                    awaitEachGesture {
                        // Listens on the Initial pass and does not require the down to be
                        // unconsumed, so it still sees taps the field handles itself. It consumes
                        // nothing, so the field still gets the tap.
                        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        // Returns null when the gesture is canceled, for example when another
                        // handler consumes it, and in that case the keyboard does not open.
                        val up = waitForUpOrCancellation(PointerEventPass.Initial)
                        // Taps made while already editing are left to the text field to place the
                        // cursor.
                        if (up != null && !editing.value) openKeyboard(sawKeyboard, editing, focusRequester, kb, prepareKeyboard)
                    }
                }
                .onFocusChanged { state ->
                    // 포커스를 잃으면 편집을 끝낸다.
                    if (!state.isFocused) { editing.value = false; kb?.hide() }
                }
                .semantics(mergeDescendants = false) {
                    // Accessibility services read the label as the description, and
                    // supportingText, when present, as the error.
                    contentDescription = label
                    if (supportingText != null) {
                        error(supportingText)
                    }
                },
            readOnly = !editing.value,
            textStyle = panelType.value.copy(color = colors.textPrimary),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
            keyboardActions = KeyboardActions(
                onNext = { editing.value = false; kb?.hide(); currentOnImeAction.value() },
                onDone = { editing.value = false; kb?.hide(); currentOnImeAction.value() },
                onGo = { editing.value = false; kb?.hide(); currentOnImeAction.value() },
                onSearch = { editing.value = false; kb?.hide(); currentOnImeAction.value() },
                onSend = { editing.value = false; kb?.hide(); currentOnImeAction.value() },
                onPrevious = { editing.value = false; kb?.hide(); currentOnImeAction.value() },
            ),
            singleLine = true,
            visualTransformation = if (kind == NovaFieldKind.Password) PasswordVisualTransformation() else VisualTransformation.None,
            cursorBrush = SolidColor(colors.accent),
            decorationBox = { innerTextField -> innerTextField() },
        )
        }
        // Shown in the destructive color to match the error border and the semantics error.
        if (supportingText != null) {
            Text(
                text = supportingText,
                color = colors.destructive,
                style = panelType.caption,
            )
        }
    }
}

// 키보드를 준비하고 편집 상태로 들어간 뒤 포커스를 잡고 키보드를 띄운다.
private fun openKeyboard(
    sawKeyboard: MutableState<Boolean>,
    editing: MutableState<Boolean>,
    focusRequester: FocusRequester,
    keyboard: SoftwareKeyboardController?,
    prepareKeyboard: () -> Unit,
) {
    // prepareKeyboard runs before any state changes, so it always happens ahead of focus and the
    // keyboard.
    prepareKeyboard()
    // Clearing sawKeyboard before setting editing means the IME watcher waits for the IME to
    // appear again before it treats a hidden IME as the end of editing.
    sawKeyboard.value = false
    editing.value = true
    focusRequester.requestFocus()
    // With no keyboard controller, only the editing flag and focus change.
    keyboard?.show()
}

/**
 * The optimized build's call form of [NovaTextField]: the IME action as its code (6 Next, 7 Done),
 * then the composer, its change flags and the default mask.
 */
fun NovaTextField_dAaJhyQ(
    value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier, kind: NovaFieldKind, maxLength: Int?,
    supportingText: String?, imeAction: Int, onImeAction: () -> Unit, autoOpen: Boolean, composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
) = androidx.compose.runtime.r8.runComposable(composer) {
    // Any code other than 6, not only 7, becomes Done.
    NovaTextField(value, onValueChange, label, modifier, kind, maxLength, supportingText,
        if (imeAction == 6) ImeAction.Next else ImeAction.Done, onImeAction, autoOpen)
}

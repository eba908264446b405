/*
 * Draws an outlined search field whose key and pointer handlers share three remembered values: an
 * editing flag, a saw-keyboard flag and a focus requester. The handlers read and write these
 * values, and the keyboard's search action clears the editing flag before it calls onSearch. The
 * restart group lets the composer run the whole call again with the same arguments.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import com.calmerix.nova.ui.NovaLibraryActivityExternalSyntheticLambda62
import com.calmerix.nova.ui.panel.NovaPressLatch

/**
 * The search field: [value] with [placeholder]; a confirm key ([NovaSearchKeyHandler]) or a tap ([NovaSearchPointerInput])
 * starts editing and focuses it, direction keys end editing and move on. The keyboard's search action runs [onSearch];
 * [trailing] sits at its end. NovaLibraryActivityExternalSyntheticLambda62 (classId 3) runs it again.
 */
@Suppress("UNCHECKED_CAST")
internal fun NovaSearchTextField(value: String, onValueChange: Function1<*, *>, placeholder: String, modifier: Modifier, maxLines: Int, shape: Shape,
    onSearch: Function0<*>, trailing: ComposableLambdaImpl, composer: Composer, changed: Int) {
    // This group must be paired with endRestartGroup below; its key only tells it apart from
    // sibling groups.
    val c = composer.startRestartGroup(0x4E535446)
    runComposable(c) {
        // These values survive recomposition, so the handlers built on each pass see the same
        // flags and requester.
        val editing = remember { mutableStateOf(false) }
        val sawKeyboard = remember { mutableStateOf(false) }
        val focusRequester = remember { FocusRequester() }
        // The handler is rebuilt on every composition, but its press latch is remembered, so press
        // state carries over.
        val keys = NovaSearchKeyHandler(remember { NovaPressLatch() }, editing, focusRequester, sawKeyboard,
            LocalSoftwareKeyboardController.current, LocalFocusManager.current)
        OutlinedTextField(value, { (onValueChange as (Any?) -> Any?)(it) },
            modifier.focusRequester(focusRequester).onPreviewKeyEvent(keys)
                .pointerInput(Unit, NovaSearchPointerInput(focusRequester, editing, sawKeyboard)),
            placeholder = { Text(placeholder) }, trailingIcon = { trailing(currentComposer, 0) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { editing.value = false; onSearch() }),
            singleLine = maxLines == 1, maxLines = maxLines, shape = shape)
    }
    // A scope comes back only when this call read state. It then runs again through the lambda
    // with the same arguments and change mask.
    c.endRestartGroup()?.updateScope(NovaLibraryActivityExternalSyntheticLambda62(value, onValueChange, placeholder, modifier, maxLines, shape,
        onSearch, trailing, changed) as (Composer, Int) -> Unit)
}

// Stands for PlatformTextInputService.startInput as the optimized build calls it, with its edit-command
// callback typed as a merged one-argument lambda ((Any?) -> Any?); hands on to the real startInput.
package androidx.compose.ui.text.input.r8

import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextFieldValue

fun PlatformTextInputService.startInput(value: TextFieldValue, imeOptions: ImeOptions, onEditCommand: (Any?) -> Any?,
    onImeActionPerformed: (ImeAction) -> Unit) = startInput(value, imeOptions, { ops: List<EditCommand> -> onEditCommand(ops); Unit }, onImeActionPerformed)

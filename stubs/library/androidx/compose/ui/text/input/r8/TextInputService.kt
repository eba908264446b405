// Stands for TextInputService's private platformTextInputService and _currentInputSession, which the
// optimized build's merged lambda (the text field's input-session start, TextInputService.startInput inlined)
// reads from an app class; each hands on to the field by reflection.
package androidx.compose.ui.text.input.r8

import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import java.util.concurrent.atomic.AtomicReference

private fun TextInputService.field(name: String) = TextInputService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

val TextInputService.platformTextInputService: PlatformTextInputService
    get() = field("platformTextInputService") as PlatformTextInputService

@Suppress("UNCHECKED_CAST")
val TextInputService._currentInputSession: AtomicReference<TextInputSession?>
    get() = field("_currentInputSession") as AtomicReference<TextInputSession?>

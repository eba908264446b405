/*
 * Reaches private members of the text field's key input by reflection, looking each field or
 * method up again on every access; map_ZmokQxo wraps the Android key event before mapping it.
 */
package androidx.compose.foundation.text.r8

import androidx.compose.foundation.text.DeadKeyCombiner
import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.KeyMapping
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.UndoManager
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Stands for the optimized build's calls of private members of the legacy text field's key input:
 * TextFieldKeyInput.keyCombiner/keyMapping/onValueChange/apply(commands),
 * DeadKeyCombiner.deadKeyCode, UndoManager.forceNextSnapshot and KeyMapping.map-ZmokQxo (mangled
 * "-" as "_"); each hands on to the real member.
 */
private fun Any.field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

internal val TextFieldKeyInput.keyCombiner: DeadKeyCombiner get() = field(TextFieldKeyInput::class.java, "keyCombiner").get(this) as DeadKeyCombiner
internal val TextFieldKeyInput.keyMapping: KeyMapping get() = field(TextFieldKeyInput::class.java, "keyMapping").get(this) as KeyMapping

@Suppress("UNCHECKED_CAST")
internal val TextFieldKeyInput.onValueChange: (TextFieldValue) -> Unit
    get() = field(TextFieldKeyInput::class.java, "onValueChange").get(this) as (TextFieldValue) -> Unit

internal fun TextFieldKeyInput.apply(commands: List<EditCommand>) {
    TextFieldKeyInput::class.java.getDeclaredMethod("apply", List::class.java).apply { isAccessible = true }.invoke(this, commands)
}

internal var DeadKeyCombiner.deadKeyCode: Int?
    get() = field(DeadKeyCombiner::class.java, "deadKeyCode").get(this) as Int?
    set(value) = field(DeadKeyCombiner::class.java, "deadKeyCode").set(this, value)

internal var UndoManager.forceNextSnapshot: Boolean
    get() = field(UndoManager::class.java, "forceNextSnapshot").getBoolean(this)
    set(value) = field(UndoManager::class.java, "forceNextSnapshot").setBoolean(this, value)

internal fun KeyMapping.map_ZmokQxo(event: android.view.KeyEvent): KeyCommand? = map(androidx.compose.ui.input.key.KeyEvent(event))

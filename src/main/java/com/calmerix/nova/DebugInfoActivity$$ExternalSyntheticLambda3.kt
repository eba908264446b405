package com.calmerix.nova

import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import kotlin.jvm.internal.Ref

/**
 * The optimized build's merged one-argument lambda; [classId] picks the body.
 * Case 7: a text field's key command run on its prepared selection (the library's own command
 * body, TextFieldKeyInput's process lambda), clearing [third] (a BooleanRef) when the command
 * leaves the key unconsumed.
 */
class `DebugInfoActivity$$ExternalSyntheticLambda3`(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (classId) {
        7 -> {
            TextFieldKeyInput::class.java.getDeclaredMethod("process_ZmokQxo\$lambda\$1", KeyCommand::class.java,
                TextFieldKeyInput::class.java, Ref.BooleanRef::class.java, TextFieldPreparedSelection::class.java)
                .apply { isAccessible = true }.invoke(null, first, second, third, value)
            Unit
        }
        else -> throw IllegalArgumentException("classId $classId")
    }
}

package androidx.compose.ui.text.input.r8

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue as RealTextFieldValue

/**
 * Stands for the optimized build's TextFieldValue.copy-3r_uNRQ$default (mangled "-" as "_"): a copy
 * with new text and selection; the mask's bit 4 keeps the composition. Hands on to copy.
 */
object TextFieldValue {
    @JvmStatic
    fun `copy_3r_uNRQ$default`(value: RealTextFieldValue, text: AnnotatedString, selection: TextRange, mask: Int): RealTextFieldValue =
        if (mask and 4 != 0) value.copy(text, selection) else value.copy(text, selection, null)
}

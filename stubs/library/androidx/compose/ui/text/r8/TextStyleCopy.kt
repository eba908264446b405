// Stands for the optimized build's TextStyle.copy-p1EtxEg$default (TextStyle.copy with its default
// mask) in the form GameLambda84 calls it, with the parameters R8 kept: hands on to TextStyle.copy
// with each of them whose mask bit (as copy numbers its parameters) is clear.
package androidx.compose.ui.text.r8

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

private fun unpack(packed: Long): TextUnit = when (packed ushr 32) {
    1L -> Float.fromBits(packed.toInt()).sp
    2L -> Float.fromBits(packed.toInt()).em
    else -> TextUnit.Unspecified
}

fun TextStyle.Companion.`copy_p1EtxEg$default`(
    style: TextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?,
    letterSpacing: TextUnit, background: Long, textDecoration: TextDecoration?, mask: Int,
): TextStyle {
    fun given(bit: Int) = mask and (1 shl bit) == 0
    return style.copy(
        color = if (given(0)) Color(color.toULong()) else style.color,
        fontSize = if (given(1)) unpack(fontSize) else style.fontSize,
        fontWeight = if (given(2)) fontWeight else style.fontWeight,
        fontStyle = if (given(3)) fontStyle else style.fontStyle,
        letterSpacing = if (given(7)) letterSpacing else style.letterSpacing,
        background = if (given(11)) Color(background.toULong()) else style.background,
        textDecoration = if (given(12)) textDecoration else style.textDecoration,
    )
}

/** The same, with the letter spacing as its packed Long (as NovaGameDetailDestinationsKtLambda5 passes it). */
fun TextStyle.Companion.`copy_p1EtxEg$default`(
    style: TextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?,
    letterSpacing: Long, background: Long, textDecoration: TextDecoration?, mask: Int,
): TextStyle = `copy_p1EtxEg$default`(style, color, fontSize, fontWeight, fontStyle, unpack(letterSpacing), background, textDecoration, mask)

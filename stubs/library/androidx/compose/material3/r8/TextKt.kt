// Stands for the optimized build's TextKt.Text_Nvy7gAk (mangled "-" as "_"), material3's
// Text-Nvy7gAk called with an explicit Composer; the optimizer dropped its fontStyle and
// textDecoration parameters (always left at their defaults). The default mask numbers the
// parameters as the real Text does; the shim runs the real Text with that composer.
package androidx.compose.material3.r8

import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

object TextKt {
    @JvmStatic fun Text_Nvy7gAk(
        text: String?, modifier: Modifier?, color: Color, autoSize: TextAutoSize?, fontSize: Long,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textAlign: TextAlign?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, default: Int,
    ) = Text_Nvy7gAk(text, modifier, color.value.toLong(), autoSize, fontSize, fontWeight, fontFamily, letterSpacing, textAlign,
        lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style, composer, changed, changed1, default)

    // Java callers (color as the packed long) need the name unmangled.
    @JvmStatic @JvmName("Text_Nvy7gAk") fun Text_Nvy7gAk(
        text: String?, modifier: Modifier?, color: Long, autoSize: TextAutoSize?, fontSize: Long,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textAlign: TextAlign?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, default: Int,
    ) {
        fun d(bit: Int) = default and (1 shl bit) != 0
        runComposable(composer) {
            // A null text becomes an empty string here, and a null modifier or style falls back to
            // Modifier or LocalTextStyle.current, unlike material3's Text, whose Kotlin parameter
            // null checks throw on null; the changed and changed1 flags are ignored.
            androidx.compose.material3.Text(
                text.orEmpty(),
                if (d(1) || modifier == null) Modifier else modifier,
                if (d(2)) Color.Unspecified else Color(color.toULong()),
                if (d(3)) null else autoSize,
                if (d(4)) TextUnit.Unspecified else TextUnit(fontSize),
                null,
                if (d(6)) null else fontWeight,
                if (d(7)) null else fontFamily,
                if (d(8)) TextUnit.Unspecified else TextUnit(letterSpacing),
                null,
                if (d(10)) null else textAlign,
                if (d(11)) TextUnit.Unspecified else TextUnit(lineHeight),
                if (d(12)) TextOverflow.Clip else TextOverflow(overflow),
                d(13) || softWrap,
                if (d(14)) Int.MAX_VALUE else maxLines,
                if (d(15)) 1 else minLines,
                if (d(16)) null else onTextLayout,
                if (d(17) || style == null) LocalTextStyle.current else style,
            )
        }
    }
}

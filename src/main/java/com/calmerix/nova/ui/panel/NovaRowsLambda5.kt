package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.material3.r8.TextKt.Text_Nvy7gAk
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * $primary and $secondary change type with kind. Kind 0 holds value text and panel type, kind 2
 * style and content. Every body uses $color. (The optimized build also merged the library's cursor
 * handle into this class as kind 1; no code of the app builds it.)
 */
class NovaRowsLambda5 private constructor(
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int,
    @JvmField public val `$primary`: Any?,
    @JvmField public val `$secondary`: Any?,
    @JvmField public val `$color`: Long
) : Function2<Composer, Int, Unit> {
    /**
     * changed is discarded. This body always passes fixed flags.
     */
    constructor(color: Long, style: TextStyle, content: ComposableLambda, changed: Int) : this(2, style, content, color)

    /**
     * Kind 0 takes no changed argument and reads p1 instead.
     */
    constructor(text: NovaRowTrailing.Value, type: NovaPanelType, color: Long) : this(0, text, type, color)

    public override operator fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            0 -> {
                val text = `$primary` as NovaRowTrailing.Value
                val type = `$secondary` as NovaPanelType
                // Only kind 0 can skip. Kinds 1 and 2 always call through.
                if (p0.shouldExecute(1 and p1, (p1 and 3) != 2)) {
                    val valueStyle: TextStyle = type.value
                    // The value text uses the panel type's value style, coloured with $color.
                    Text_Nvy7gAk(
                      text.text,
                      null,
                      `$color`,
                      null,
                      0L,
                      null,
                      null,
                      0L,
                      null,
                      0L,
                      0,
                      false,
                      0,
                      0,
                      null,
                      valueStyle,
                      p0,
                      0, 0, 131066)
                } else {
                    p0.skipToGroupEnd()
                }
            }
            else -> {
                val style = `$primary` as TextStyle
                val content = `$secondary` as ComposableLambda
                // The content colour and text style for the content, as material3 provides them.
                runComposable(p0) {
                    CompositionLocalProvider(LocalContentColor provides Color(`$color`.toULong())) {
                        ProvideTextStyle(style) { content(currentComposer, 0) }
                    }
                }
            }
        }
    }
}

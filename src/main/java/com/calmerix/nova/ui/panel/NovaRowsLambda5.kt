package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.foundation.text.CursorHandle_USBMPiE
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material3.r8.TextKt.Text_Nvy7gAk
import androidx.compose.material3.internal.ProvideContentColorTextStyle_3J_VO9M
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * $primary and $secondary change type with kind. Kind 0 holds value text and panel type, kind 1
 * holds anchor and modifier, other kinds hold style and content. Every body uses $color.
 */
class NovaRowsLambda5 private constructor(
    // Selects which of the captured bodies runs.
    @JvmField public val kind: Int,
    @JvmField public val `$primary`: Any?,
    @JvmField public val `$secondary`: Any?,
    @JvmField public val `$color`: Long
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * changed is discarded. This body always passes fixed flags.
     */
    constructor(color: Long, style: TextStyle, content: ComposableLambdaImpl, changed: Int) : this(2, style, content, color)

    /**
     * changed is discarded here too. This body always passes 1.
     */
    constructor(handleAnchorPoint: OffsetProvider, modifier: Modifier, handleColor: Long, changed: Int) :
        this(1, handleAnchorPoint, modifier, handleColor)

    /**
     * Kind 0 takes no changed argument and reads p1 instead.
     */
    constructor(text: NovaRowTrailing.Value, type: NovaPanelType, color: Long) : this(0, text, type, color)

    public override operator fun invoke(p0: ComposerImpl, p1: Int) {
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
            1 -> {
                val handleAnchorPoint = `$primary` as OffsetProvider
                val modifier = `$secondary` as Modifier
                CursorHandle_USBMPiE(
                  handleAnchorPoint,
                  modifier,
                  `$color`,
                  p0,
                  AnchoredGroupPath.updateChangedFlags(
                    1)
                )
            }
            else -> {
                val style = `$primary` as TextStyle
                val content = `$secondary` as ComposableLambdaImpl
                ProvideContentColorTextStyle_3J_VO9M(
                  `$color`,
                  style,
                  content,
                  p0,
                  AnchoredGroupPath.updateChangedFlags(
                    0b110000001)
                )
            }
        }
    }
}

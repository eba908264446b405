/*
 * Acts as one of three single-argument lambdas chosen by kind, each reading the pressed supplier.
 * Kind 0 draws the node's content and, when the supplier yields true, overlays a
 * black-to-transparent fade on the right edge. Kind 1 returns the supplied Offset for a Density
 * receiver. Any other kind writes the supplied number into the progress bar semantics.
 */
package com.calmerix.nova.ui

import androidx.collection.internal.r8.Lock
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.r8.getSize_NH_jbRc
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.r8.toPx_0680j_4

/** Right-edge scrim drawing (kind 0), offset provider (kind 1) or progress range semantics. */
class NovaLibraryDrawLambda(
    val pressed: Function0<Any?>,
    val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val drawScope = arg as LayoutNodeDrawScope
                val scope: CanvasDrawScope = drawScope.canvasDrawScope
                // Content is drawn first so the scrim paints over it rather than under it.
                drawScope.drawContent()
                if (pressed.invoke() as Boolean) {
                    // Fades from black to transparent over the right edge, at most half the width wide.
                    val progress = drawScope.toPx_0680j_4(24f).coerceAtMost(
                        Float.fromBits((scope.drawContext.getSize_NH_jbRc() shr 32).toInt()) / 2f,
                    )
                    // With a 300 x 100 px canvas at density 2, 24 dp is 48 px, below the 150 px
                    // half width, so the fade spans x 252 to 300; on a 60 px wide canvas it is
                    // capped at 30 px.
                    val fadeInPx = progress
                    val drawContext = scope.drawContext
                    // The gradient's start and end x are absolute canvas positions, so the
                    // rectangle below must begin at the same x to show the whole ramp.
                    val barScrim = Lock.`horizontalGradient_8A_3gB4$default`(
                        listOf(
                            Color.Black,
                            Color.Transparent,
                        ),
                        Float.fromBits((drawContext.getSize_NH_jbRc() shr 32).toInt()) - fadeInPx,
                        Float.fromBits((drawContext.getSize_NH_jbRc() shr 32).toInt()),
                        8,
                    )
                    // Packs x into the high 32 bits and y = 0 into the low 32 bits, the layout
                    // Compose uses for Offset; the size argument below packs the fade width and
                    // height the same way.
                    val topLeft = (Float.fromBits((drawContext.getSize_NH_jbRc() shr 32).toInt()) - fadeInPx)
                        .toRawBits().toLong() shl 32 or (0f.toRawBits().toLong() and 0xffffffffL)
                    // The low 32 bits of the packed size hold the height, so the scrim covers the
                    // full height.
                    val height = Float.fromBits((drawContext.getSize_NH_jbRc() and 0xffffffffL).toInt())
                    `Modifier$_CC`.`drawRect_AsUm42w$default`(
                        drawScope,
                        barScrim,
                        topLeft,
                        fadeInPx.toRawBits().toLong() shl 32 or (height.toRawBits().toLong() and 0xffffffffL),
                        0f,
                        null,
                        56,
                    )
                }
                Unit
            }
            1 -> {
                arg as Density
                // The receiver is only type-checked; the offset comes from the supplier unchanged.
                pressed.invoke() as Offset
            }
            else -> {
                val r = pressed.invoke()
                // A NaN value becomes null and then 0, so the semantics never report NaN: NaN
                // gives a current value of 0, and 0.4 stays 0.4 within the 0..1 range with 0
                // steps.
                val delta = (if ((r as Number).toFloat().isNaN()) null else r) as Float?
                (arg as SemanticsConfiguration).progressBarRangeInfo = ProgressBarRangeInfo(
                    delta ?: 0f,
                    0f..1f,
                    0,
                )
                Unit
            }
        }
    }
}

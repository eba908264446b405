/*
 * Supplies five bodies chosen by variant that draw or annotate with the Long in accent: an
 * underline, a handle image, selection-handle semantics, a stop indicator that mirrors for
 * right-to-left layouts, and a gradient over existing content. Sizes arrive packed with width in
 * the high 32 bits and height in the low 32 bits. Each body unpacks them with Float.fromBits
 * before doing arithmetic.
 */
package com.calmerix.nova.ui

import androidx.collection.internal.r8.Lock
import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.r8.SelectionHandlesKt
import androidx.compose.foundation.text.selection.r8.SelectionHandleInfo
import androidx.compose.material3.r8.CardKt
import androidx.compose.material3.r8.`ThumbNode$$ExternalSyntheticLambda0`
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.r8.DrawResult
import androidx.compose.ui.draw.r8.getSize_NH_jbRc
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.r8.BlendModeColorFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.r8.getCenter_F1C5BW0
import androidx.compose.ui.graphics.drawscope.r8.getDrawContext
import androidx.compose.ui.graphics.drawscope.r8.getLayoutDirection
import androidx.compose.ui.graphics.drawscope.r8.getSize_NH_jbRc
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.r8.toPx_0680j_4
import androidx.core.view.r8.MenuHostHelper
import androidx.tracing.r8.Trace

/** Drawing and semantics lambdas tinted with [accent]; [variant] selects the body. */
class NovaPlaySetupLambda40(
    val variant: Int,
    val accent: Long,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                val scope = p1 as DrawScope
                // The line sits one stroke below the bottom edge and spans the full width. With
                // height 40px and stroke 2px, it runs from (0, 42) to (width, 42).
                val stroke = scope.toPx_0680j_4(NovaPlaySetupUnderline)
                // Offsets pack x into the high and y into the low 32 bits.
                val startY = Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt()) + stroke
                val start = (0.0f.toRawBits().toLong() shl 32) or (startY.toRawBits().toLong() and 0xffffffffL)
                val width = Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt())
                val endY = Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt()) + stroke
                val end = (width.toRawBits().toLong() shl 32) or (0xffffffffL and endY.toRawBits().toLong())
                `Modifier$_CC`.`drawLine_NGM6Ib0$default`(scope, accent, start, end, stroke, 0, 496)
                return Unit
            }
            1 -> {
                val scope = p1 as CacheDrawScope
                // The radius is half the cached width, so 24px gives 12. The handle image and a
                // BlendModeColorFilter built with accent go to the content-drawing callback.
                val radius = Float.fromBits((scope.cacheParams.getSize_NH_jbRc() shr 32).toInt()) / 2.0f
                val bitmap: AndroidImageBitmap = Trace.createHandleImage(scope, radius)
                val filter = BlendModeColorFilter(5, accent)
                return scope.onDrawWithContent(`ThumbNode$$ExternalSyntheticLambda0`(radius, bitmap, filter, 2))
            }
            2 -> {
                val configuration = p1 as SemanticsConfiguration
                val key: SemanticsPropertyKey<SelectionHandleInfo> = SelectionHandlesKt.SelectionHandleInfoKey
                val anchor = SelectionHandleAnchor.Middle
                val handle = Handle.Cursor
                // Here accent fills SelectionHandleInfo's position argument, which marks a visible
                // cursor handle anchored in the middle.
                configuration.set(key, SelectionHandleInfo(handle, accent, anchor, true))
                return Unit
            }
            3 -> {
                val scope = p1 as DrawScope
                // The size is 4dp capped at the height, and the inset is 6dp unless centring
                // leaves less room. At density 1 with height 10px, the size is 4 and centered is
                // 3, so the inset becomes 3. With height 40px, the inset stays 6.
                val size = Math.min(
                    scope.toPx_0680j_4(4.0f),
                    Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt())
                )
                var inset = scope.toPx_0680j_4(6.0f)
                val centered = (Float.fromBits((0xffffffffL and scope.getSize_NH_jbRc()).toInt()) - size) / 2.0f
                // Because this is a negated comparison, a NaN centred value also replaces the
                // inset.
                if (!(centered > inset)) {
                    inset = centered
                }
                if (scope.getLayoutDirection() == LayoutDirection.Rtl) {
                    // Mirror horizontally around the center for right-to-left layouts.
                    val pivot = scope.getCenter_F1C5BW0()
                    val drawContext: MenuHostHelper = scope.getDrawContext()
                    val previousSize = drawContext.getSize_NH_jbRc()
                    // Canvas state is saved before the horizontal flip. The finally block passes
                    // the earlier size to Animation.m even if drawing throws.
                    drawContext.getCanvas().save()
                    try {
                        (drawContext.mOnInvalidateMenuCallback as DrawResult).scale_0AR0LA0(-1.0f, 1.0f, pivot)
                        CardKt.`drawStopIndicator_EgI2THU$drawIndicator`(scope, accent, size, inset)
                    } finally {
                        Animation.m(drawContext, previousSize)
                    }
                } else {
                    CardKt.`drawStopIndicator_EgI2THU$drawIndicator`(scope, accent, size, inset)
                }
                return Unit
            }
            else -> {
                val scope = p1 as LayoutNodeDrawScope
                // Content is drawn first, so the gradient lands on top. The gradient fades from
                // transparent at the 0.62 stop to accent at the 1.0 stop.
                scope.drawContent()
                val fadeStart = Pair(0.62f, Color.Transparent)
                val fadeEnd = Pair(1.0f, Color(accent.toULong()))
                `Modifier$_CC`.`drawRect_AsUm42w$default`(
                    scope,
                    Lock.`verticalGradient_8A_3gB4$default`(arrayOf(fadeStart, fadeEnd), 0.0f, 0.0f, 14),
                    0L, 0L, 0.0f, null, 126
                )
                return Unit
            }
        }
    }
}

/** The underline's stroke under a Play Setup row, in dp. */
private const val NovaPlaySetupUnderline = 2.0f

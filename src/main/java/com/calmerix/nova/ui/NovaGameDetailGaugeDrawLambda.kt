/*
 * Draws a thin rounded track across the full width, a horizontal gradient bar over the first
 * progress fraction of it, and a two-layer marker at each listed fraction. Every offset, size and
 * radius is a long with x or width in the upper 32 bits and y or height in the lower, each a float
 * bit pattern. The draw size is read back from the scope the same way.
 */
package com.calmerix.nova.ui

import androidx.collection.internal.r8.Lock
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.r8.getSize_NH_jbRc
import androidx.compose.ui.unit.r8.toPx_0680j_4

import java.util.ArrayList

/**
 * Draw block of the game-detail beat gauge.
 *
 * [invoke] draws the track, the gradient progress bar up to [progress] and a marker at each
 * fraction in [markers]. Offsets, sizes and corner radii are packed as two float bit patterns.
 */
class NovaGameDetailGaugeDrawLambda(private val trackColor: Long, private val progress: Float, private val gradientStart: Long, private val gradientEnd: Long, private val markers: ArrayList<*>, private val markerOutlineColor: Long, private val markerColor: Long): Function1<DrawScope, kotlin.Unit> {
    override fun invoke(scope: DrawScope): kotlin.Unit {
        // The track starts 2 dp down and is 4 dp tall. Both corner radii are half its height, so
        // the ends are fully round.
        val trackTop = scope.toPx_0680j_4(2.0f)
        val trackHeight = scope.toPx_0680j_4(4.0f)
        val radius = trackHeight / 2.0f
        val cornerRadius = (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)
        val trackTopLeft = (0.0f.toRawBits().toLong() shl 32) or (trackTop.toRawBits().toLong() and 0xffffffffL)
        val trackSize = (Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt()).toRawBits().toLong() shl 32) or
            (trackHeight.toRawBits().toLong() and 0xffffffffL)
        `Modifier$_CC`.`drawRoundRect_u_Aw5IA$default`(scope, trackColor, trackTopLeft, trackSize, cornerRadius, 240)
        val fraction = progress
        // Zero or negative progress draws no bar. A 200 px width with progress 0.25 gives a 50 px
        // bar starting at the left edge.
        if (fraction > 0.0f) {
            `Modifier$_CC`.`drawRoundRect_ZuiqVtQ$default`(
                scope,
                Lock.`horizontalGradient_8A_3gB4$default`(listOf(Color(gradientStart.toULong()), Color(gradientEnd.toULong())), 0.0f, 0.0f, 14),
                (0.0f.toRawBits().toLong() shl 32) or (trackTop.toRawBits().toLong() and 0xffffffffL),
                ((Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt()) * fraction).toRawBits().toLong() shl 32) or
                    (trackHeight.toRawBits().toLong() and 0xffffffffL),
                cornerRadius,
                null,
                240
            )
        }
        val markerWidth = scope.toPx_0680j_4(1.5f)
        // The outline is 2 px wider than the marker, so it shows 1 px on each side of it.
        val outlineWidth = markerWidth + 2.0f
        val list = markers
        val count = list.size
        var i = 0
        while (i < count) {
            // Each element must be a Number. It is read as a fraction of the draw width.
            val element = list.get(i)
            i++
            val position = (element as Number).toFloat()
            // Both layers are centered on x. At density 2 the marker is 3 px and the outline 5 px,
            // so a marker at 0.5 on a 200 px width puts the outline's left edge at 97.5 and the
            // marker's at 98.5.
            val x = Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt()) * position
            val halfOutline = outlineWidth / 2.0f
            val outlineTopLeft = ((x - halfOutline).toRawBits().toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xffffffffL)
            val height = Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt())
            val outlineSize = (outlineWidth.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
            val outlineRadius = (halfOutline.toRawBits().toLong() shl 32) or (halfOutline.toRawBits().toLong() and 0xffffffffL)
            `Modifier$_CC`.`drawRoundRect_u_Aw5IA$default`(scope, markerOutlineColor, outlineTopLeft, outlineSize, outlineRadius, 240)
            val halfMarker = markerWidth / 2.0f
            // The inner marker is inset 1 px at top and bottom, so the outline frames it
            // vertically as well as horizontally.
            val markerTopLeft = ((x - halfMarker).toRawBits().toLong() shl 32) or (1.0f.toRawBits().toLong() and 0xffffffffL)
            val markerHeight = Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt()) - 2.0f
            val markerSize = (markerWidth.toRawBits().toLong() shl 32) or (markerHeight.toRawBits().toLong() and 0xffffffffL)
            val markerRadius = (halfMarker.toRawBits().toLong() shl 32) or (halfMarker.toRawBits().toLong() and 0xffffffffL)
            `Modifier$_CC`.`drawRoundRect_u_Aw5IA$default`(scope, markerColor, markerTopLeft, markerSize, markerRadius, 240)
        }
        return Unit
    }
}

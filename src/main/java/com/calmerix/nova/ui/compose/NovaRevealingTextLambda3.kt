// The transition branch reaches animation-core internals.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calmerix.nova.ui.compose

import androidx.compose.animation.core.Transition
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import kotlin.math.roundToLong

class NovaRevealingTextLambda3(
    private val subject: Any,
    private val amount: Float,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // Fades the top and bottom edges while the block is scrolling.
                val scroll = subject as ScrollState
                val drawScope = p1 as ContentDrawScope
                // Content is drawn first so the gradients paint over it. Nothing fades when the
                // block is not scrolling.
                drawScope.drawContent()
                if (scroll.isScrollInProgress) {
                    val fade = amount
                    // amount is the fade height in pixels, and the top fade shows only once
                    // content is scrolled off the top.
                    if (scroll.value > 0) {
                        drawScope.drawRect(
                            brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black), 0.0f, fade),
                            topLeft = Offset.Zero,
                            size = Size(drawScope.size.width, fade),
                        )
                    }
                    // At the bottom end there is nothing below, so the bottom fade is skipped.
                    if (scroll.value >= scroll.maxValue) {
                        return Unit
                    }
                    val height = drawScope.size.height
                    drawScope.drawRect(
                        brush = Brush.verticalGradient(listOf(Color.Black, Color.Transparent), height - fade, height),
                        topLeft = Offset(0.0f, height - fade),
                        size = Size(drawScope.size.width, fade),
                    )
                }
            }
            else -> {
                // Transition frame callback: advances the play time by the scaled elapsed frame time.
                val transition = subject as Transition<*>
                val frameTimeNanos = p1 as Long
                if (!transition.isSeeking) {
                    // Long.MIN_VALUE marks a transition that has not started, so this frame
                    // becomes time zero.
                    if (transition.startTimeNanos == Long.MIN_VALUE) {
                        transition.startTimeNanos = frameTimeNanos
                        transition.transitionState.isRunning = true
                    }
                    var playTime = frameTimeNanos - transition.startTimeNanos
                    if (amount != 0.0f) {
                        // amount divides elapsed time. With amount 2, 100 ms elapsed becomes 50 ms
                        // of play time. A zero amount keeps the raw time and passes true to
                        // onFrame.
                        playTime = (playTime.toDouble() / amount).roundToLong()
                    }
                    // Only a transition with no parent stores its play time here.
                    if (transition.parentTransition == null) {
                        transition.playTimeNanos = playTime
                    }
                    transition.onFrame(playTime, amount == 0.0f)
                }
            }
        }
        return Unit
    }

}

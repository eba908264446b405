package com.calmerix.nova.ui.compose

import androidx.compose.animation.core.Transition
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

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
                            blendMode = BlendMode.DstIn,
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
                        blendMode = BlendMode.DstIn,
                        topLeft = Offset(0.0f, height - fade),
                        size = Size(drawScope.size.width, fade),
                    )
                }
            }
            else -> {
                // Transition frame callback: advances the play time by the scaled elapsed frame time.
                val transition = subject as Transition<*>
                // Transition.onFrame(frameTimeNanos, durationScale) starts the transition on its
                // first frame, divides the elapsed time by the scale (a zero scale keeps it raw) and
                // stores the play time of a transition with no parent.
                if (!transition.isSeeking) {
                    transition.onFrame(p1 as Long, amount)
                }
            }
        }
        return Unit
    }

}

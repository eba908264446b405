package com.calmerix.nova.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal suspend fun revealingTextScroll(stepPx: Float, passes: Int, scroll: ScrollState) {
    // maxValue reads Int.MAX_VALUE before the first layout, so waiting for a real value keeps
    // stops from being built from it.
    val maxScroll = snapshotFlow { scroll.maxValue }.first { it != Int.MAX_VALUE }
    val stops: List<Int> = when {
        // Nothing hidden: no stops, each pass only returns to the top.
        maxScroll <= 0 -> emptyList()
        // No step size, or the hidden part fits within one step: reveal it in one move.
        stepPx <= 0f || maxScroll <= stepPx -> listOf(maxScroll)
        else -> buildList {
            // One stop per step, skipping a final step shorter than a third of a step; the
            // bottom is always the last stop.
            var offset = stepPx
            // With stepPx 100 and maxScroll 340, the stops are 100, 200, 300, 340. With maxScroll
            // 310, offset 300 is not below 276.7, so the stops are 100, 200, 310.
            while (offset < maxScroll - stepPx / 3f) {
                add(offset.toInt())
                offset += stepPx
            }
            add(maxScroll)
        }
    }
    // If passes is zero or less, nothing runs.
    repeat(passes) {
        // Rest, glide to each stop with a pause after it, then return to the top.
        delay(1600)
        stops.forEach { target ->
            scroll.animateScrollBy(
                value = (target - scroll.value).toFloat(),
                animationSpec = tween(durationMillis = 320, easing = LinearEasing),
            )
            delay(1500)
        }
        scroll.animateScrollBy(
            value = (-scroll.value).toFloat(),
            animationSpec = tween(durationMillis = 420),
        )
    }
}

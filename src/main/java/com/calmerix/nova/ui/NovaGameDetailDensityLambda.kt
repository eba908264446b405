/*
 * Converts sizes between pixels and dp for the game-detail overview and builds its magnifier
 * modifier, with the branch picked by classId. Cases 0 and 1 write their result into the shared
 * state. The magnifier case creates a case-1 instance on the same state as its size callback, so
 * the size the magnifier reports lands in that state in pixels.
 */
package com.calmerix.nova.ui

import android.os.Build

import androidx.compose.foundation.r8.MagnifierElement
import androidx.compose.foundation.r8.Magnifier_androidKt
import androidx.compose.foundation.r8.PlatformMagnifierFactoryApi28Impl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.r8.getHeight_D9Ej5fM
import androidx.compose.ui.unit.r8.getWidth_D9Ej5fM
import androidx.compose.ui.unit.r8.roundToPx_0680j_4
import androidx.compose.ui.unit.r8.toDp_u2uoSUM

import okhttp3.`HttpUrl$$ExternalSyntheticBUOutline0`

/**
 * Size callbacks and the magnifier modifier of the game-detail overview, selected by [classId]:
 * 0 stores a measured width as [Dp], 1 stores a [DpSize] as [IntSize] in pixels,
 * any other id builds the magnifier for a source center function.
 */
class NovaGameDetailDensityLambda(private val density: Density, private val state: MutableState<Any?>, private val classId: Int): Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> {
                val size = value as IntSize
                // The upper 32 bits of the packed IntSize hold the width. At density 2, a 300 px
                // width becomes 150 dp.
                val width = density.toDp_u2uoSUM((size.packedValue shr 32).toInt())
                state.value = Dp(width)
                return Unit
            }
            1 -> {
                val size = value as DpSize
                // Width in the upper and height in the lower 32 bits
                val packed = (density.roundToPx_0680j_4(DpSize.getWidth_D9Ej5fM(size.packedValue)).toLong() shl 32) or
                    (density.roundToPx_0680j_4(DpSize.getHeight_D9Ej5fM(size.packedValue)).toLong() and 0xffffffffL)
                // Each side is rounded to whole pixels separately, so 100 dp by 40 dp at density
                // 2.5 becomes 250 by 100 px.
                state.value = IntSize(packed)
                return Unit
            }
            else -> {
                val function = value as Function0<*>
                // The source center ignores the density it receives and returns whatever the
                // captured function yields.
                val sourceCenter = { _: Density -> function.invoke() }
                val onSizeChanged = NovaGameDetailDensityLambda(density, state, 1)
                val magnifier: Any?
                if (Magnifier_androidKt.`isPlatformMagnifierSupported$default`()) {
                    // API level 28 gets its own magnifier factory, and any other level uses the
                    // second instance.
                    val magnifierFactory = if (Build.VERSION.SDK_INT == 28) {
                        PlatformMagnifierFactoryApi28Impl.INSTANCE
                    } else {
                        PlatformMagnifierFactoryApi28Impl.`INSTANCE$1`
                    }
                    magnifier = if (Magnifier_androidKt.`isPlatformMagnifierSupported$default`()) {
                        MagnifierElement(sourceCenter, onSizeChanged, magnifierFactory)
                    } else {
                        Modifier
                    }
                } else {
                    `HttpUrl$$ExternalSyntheticBUOutline0`.m("Magnifier is only supported on API level 28 and higher.")
                    // When the platform magnifier is unsupported, the result is null rather than a
                    // modifier.
                    magnifier = null
                }
                return magnifier
            }
        }
    }
}

package com.calmerix.nova.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

/**
 * The optimized build's merged graphics-layer block; [classId] 1 is the cinematic backdrop's artwork
 * layer (NovaLibraryCinematicChromeKt$$ExternalSyntheticLambda0), drawn at [alpha]. Other cases are not written.
 */
class `NovaPlaySetupKt$$ExternalSyntheticLambda11`(private val surfaces: NovaLibrarySurfaces, private val alpha: Float, private val classId: Int) :
    (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = alpha.coerceIn(0f, 1f)
    }
}

package com.calmerix.nova.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

class NovaStreamHudContentLambda39(
    val modifier: Modifier,
    val stableAlpha: Float,
    val scale: Float,
    val content: ComposableLambdaImpl,
    val changedFlags: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * Replays HudPanel with the captured arguments. The low bit is set on the stored flags before
     * they are passed on.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        NovaStreamHudContentKt.HudPanel(modifier, stableAlpha, scale, content, composer, AnchoredGroupPath.updateChangedFlags(changedFlags or 1))
    }
}

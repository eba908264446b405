/*
 * Reads the current bitrate presentation from a Compose State each time it is invoked, so it
 * always uses the latest value. Variant 0 sends the whole presentation to onBitrateExact, and any
 * other variant sends only its token to onBitrateRecommended.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.State
import com.calmerix.nova.manager.NovaLiveBitratePresentation

/**
 * The state must hold a NovaLiveBitratePresentation when invoked; otherwise the cast throws.
 */
internal class NovaQuickMenuContentLambda91(
    private val callbacks: NovaQuickMenuCallbacks,
    private val currentBitratePresentation: State<*>,
    private val variant: Int
) : Function0<Unit?> {
    override fun invoke() {
        when (this.variant) {
            0 -> {
                val menuCallbacks: NovaQuickMenuCallbacks = this.callbacks
                menuCallbacks.onBitrateExact
                    .invoke(this.currentBitratePresentation.value as NovaLiveBitratePresentation)
                return
            }
            else -> {
                val onRecommended = this.callbacks.onBitrateRecommended
                onRecommended.invoke((this.currentBitratePresentation.value as NovaLiveBitratePresentation).token)
            }
        }
    }
}

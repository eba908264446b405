/*
 * Wraps a game and a selection callback as a no-argument function, so invoking it hands the stored
 * game to the callback.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** `()->Unit` that hands the game to the callback. */
class NovaLibraryClickLambda(
    val onGameSelected: Function1<PolarisGame, Unit>,
    val content: PolarisGame,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Both branches end in the same callback call with content.
        when (kind) {
            0 -> onGameSelected(content)
            else -> {
                @Suppress("UNUSED_EXPRESSION")
                NovaLibraryActivity.LARGE_TEXT_HINT_INDICES
                onGameSelected(content)
            }
        }
    }
}

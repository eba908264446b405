/*
 * Binds one game to the open-detail callback as a no-argument function that calls it with that
 * game.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

private class NovaLibraryOpenDetailClick(
    private val onOpenDetail: (PolarisGame) -> Unit,
    private val game: PolarisGame
) : kotlin.jvm.functions.Function0<Unit> {
    override operator fun invoke() = onOpenDetail(game)
}

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The HUD's metric cards (stream, network and render facts: NovaStreamHudPanelLambda kinds 0-2), each [cardWidth] dp
 * wide, drawn as siblings in the row or flow row NovaStreamHudContentLambda34 puts them in.
 */
class NovaStreamHudContentLambda9(val state: NovaHudUiState, val cardWidth: Float) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = runComposable(composer) {
        for (kind in 0..2) Column(Modifier.width(cardWidth.dp)) { NovaStreamHudPanelLambda(state, kind).invoke(this, currentComposer, 0) }
    }
}

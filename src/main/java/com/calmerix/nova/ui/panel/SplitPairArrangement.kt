package com.calmerix.nova.ui.panel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds whether a pair of split rows is stacked or side by side, so both rows follow the
 * same arrangement.
 */
internal class SplitPairArrangement {
    /**
     * It is backed by Compose state, so a write recomposes both rows that read it.
     */
    var stacked by mutableStateOf(false)
}

/*
 * Only hint is snapshot state, so changing it recomposes readers; setting the plain owner field
 * does not.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class NovaFocusHintState {
    @JvmField var owner: NovaFocusHintNode? = null

    var hint: Any? by mutableStateOf(null)
}

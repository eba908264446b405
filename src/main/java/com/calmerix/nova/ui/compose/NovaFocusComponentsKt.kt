package com.calmerix.nova.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** The app's focusable action button (NovaFocusComponentsKt), in the form its callers pass the composer. */
object NovaFocusComponentsKt {
    /**
     * A button with [text] that runs [onClick]; [defaults] marks the parameters left at their
     * defaults (bit 2 the modifier, bit 3 enabled, which is then true; bit 5 the description).
     */
    @JvmStatic
    fun NovaActionButton_nGPyXvA(text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, selected: Boolean,
        description: String?, destructive: Boolean, minWidth: Float, minHeight: Float, color: Long, icon: Any?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int) = runComposable(composer) {
        val on = defaults and 8 != 0 || enabled
        val label = if (defaults and 32 != 0) null else description
        val colors = LocalNovaComposeColors.current
        OutlinedButton(onClick = { onClick() }, enabled = on,
            modifier = (if (defaults and 4 != 0 || modifier == null) Modifier else modifier).padding(2.dp)
                .semantics { if (label != null) contentDescription = label }) {
            Text(text, color = if (on) colors.textPrimary else colors.textMuted)
        }
    }
}

/** Kotlin callers' name of [NovaFocusComponentsKt.NovaActionButton_nGPyXvA]. */
fun NovaActionButton(text: String, onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, selected: Boolean,
    description: String?, destructive: Boolean, minWidth: Float, minHeight: Float, color: Long, icon: Any?,
    composer: Composer, changed: Int, changed1: Int, defaults: Int) = NovaFocusComponentsKt.NovaActionButton_nGPyXvA(
    text, onClick, modifier, enabled, selected, description, destructive, minWidth, minHeight, color, icon, composer, changed, changed1, defaults)

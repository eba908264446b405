/*
 * Renders the pin-shortcut action as a NovaGameDetailAction for a slot that supplies a modifier.
 * The enabled state and icon are derived from the shortcut pin state and the busy flag.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.GameShortcutPinState

/**
 * The note text is not shown here; the action receives only whether it is absent.
 */
internal class NovaGameDetailOverviewLambda28(
    val pinState: GameShortcutPinState,
    val busy: Boolean,
    val pinNote: String?,
    val text: String,
    val onClick: () -> Unit
) : (Modifier, ComposerImpl, Int) -> Unit {
    override fun invoke(modifier: Modifier, impl: ComposerImpl, changed: Int) {
        var changed2 = changed
        if ((changed2 and 6) == 0) {
            changed2 = changed2 or (if (impl.changed(modifier)) 4 else 2)
        }
        if (impl.shouldExecute(changed2 and 1, (changed2 and 19) != 18)) {
            NovaGameDetailAction(
                text = text,
                onClick = onClick,
                modifier = modifier.testTag("nova-game-detail-pin-shortcut"),
                enabled = pinState == GameShortcutPinState.AVAILABLE && !busy,
                iconOnly = false,
                mark = null,
                iconRes = Integer.valueOf(if (pinState == GameShortcutPinState.PINNED) R.drawable.ic_check else R.drawable.ic_nova_pin),
                noNote = pinNote == null,
                composer = impl,
                i = 0,
                i2 = 48
            )
            return
        }
        impl.skipToGroupEnd()
    }
}

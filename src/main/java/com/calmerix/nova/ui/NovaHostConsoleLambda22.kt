/*
 * Wraps an action in a composable function object with two bodies. Id 0, from the one-argument
 * constructor, draws the host console's open-anyway panel button, which runs the action. Id 1,
 * from the two-argument constructor whose Int is ignored, hands the action to
 * NovaSpaceUiState.NovaLibraryToolbarSystemAction.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt.stringResource

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPanelButton

// classId selects which composable body invoke runs
internal class NovaHostConsoleLambda22 private constructor(
    private val classId: Int,
    private val action: () -> Unit,
) : (Composer, Int) -> Unit {

    constructor(action: () -> Unit) : this(0, action)

    constructor(action: () -> Unit, i: Int) : this(1, action)

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val composer2 = composer as ComposerImpl
                val changed1 = changed
                // The button is drawn only if shouldExecute approves given the low bits of
                // changed; otherwise skipToGroupEnd keeps the earlier button.
                if (composer2.shouldExecute(changed1 and 1, changed1 and 3 != 2)) {
                    val label = stringResource(R.string.nova_host_console_open_anyway, composer2)
                    val modifier = null
                    val accent = true
                    val androidMaterial3Theme = true
                    val contentDescription = null
                    val selected = false
                    NovaPanelButton(
                        label,
                        action,
                        modifier,
                        accent,
                        androidMaterial3Theme,
                        contentDescription,
                        selected,
                        composer2,
                        27648,
                        100
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
            }
            else -> {
                val composer2 = composer as ComposerImpl
                // This body ignores the incoming changed value and forwards the flags from
                // updateChangedFlags(1).
                val dirty = AnchoredGroupPath.updateChangedFlags(1)
                NovaSpaceUiState.NovaLibraryToolbarSystemAction(action, composer2, dirty)
            }
        }
    }
}

/*
 * Supplies the composable body for two game-detail slots, chosen by kind. The constructor that ran
 * fixes kind: the one-argument constructor gives kind 0 and the two-argument one gives kind 1.
 * Both bodies read only the composer and changed flags passed to invoke, plus the stored enabled
 * value.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaControllerHint
import com.calmerix.nova.ui.panel.NovaPanelHintBar

// kind 0 draws the controller hint bar, kind 1 recomposes the destination hints.
class NovaGameDetailDestinationsKtLambda15 : Function2<Any?, Any?, Any?> {
    val kind: Int
    val enabled: Boolean

    constructor(changed: Int, enabled: Boolean) {
        kind = 1
        this.enabled = enabled
    }

    override fun invoke(o1: Any?, o2: Any?): Any? {
        val composer = o1 as ComposerImpl
        val changed = o2 as Int
        when (kind) {
            0 -> {
                // Draws only when shouldExecute allows it, given the lowest changed bit and
                // whether the two low bits differ from 2. Otherwise the whole group is skipped.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Pairs the A hint string with select and the B hint string with back, with
                    // all strings resolved through the composer. The modifier starts from
                    // novaGameDetailSelfInset for the stored enabled value and adds 8 in the
                    // second padding slot.
                    NovaPanelHintBar(
                        listOf(
                            NovaControllerHint(BundleKt.stringResource(R.string.nova_controller_hint_a, composer), BundleKt.stringResource(R.string.nova_controller_hint_select, composer)),
                            NovaControllerHint(BundleKt.stringResource(R.string.nova_controller_hint_b, composer), BundleKt.stringResource(R.string.nova_controller_hint_back, composer))
                        ),
                        OffsetKt.`padding_qDBjuR0$default`(
                            NovaHaptics.novaGameDetailSelfInset(this.enabled, composer),
                            0.0f,
                            8.0f,
                            0.0f,
                            0.0f,
                            13
                        ),
                        composer,
                        0,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Runs with no skip check of its own and passes fresh flags from
                // updateChangedFlags(7) instead of the incoming ones.
                NovaHaptics.NovaGameDetailDestinationHints(this.enabled, composer, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
        }
    }

    constructor(enabled: Boolean) {
        kind = 0
        this.enabled = enabled
    }
}

/*
 * Carries one of two composable bodies chosen by kind, which the constructor fixes: the panel-type
 * constructor gives kind 0 and the indicator constructor gives kind 1. target holds the matching
 * object and is cast back to that type in invoke. colorCapture is the color both bodies draw with.
 */
package com.calmerix.nova.ui

import androidx.compose.material3.r8.TextKt
import androidx.compose.material3.pulltorefresh.r8.`PullToRefreshDefaults$Indicator$1$1$$ExternalSyntheticLambda0`
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.r8.`copy_p1EtxEg$default`
import androidx.core.os.r8.HandlerCompat

import com.calmerix.nova.ui.panel.NovaPanelType

// kind 0 draws an empty value text, kind 1 recomposes the pull-to-refresh arrow indicator.
class NovaGameDetailDestinationsKtLambda5 : Function2<Any?, Any?, Any?> {
    val kind: Int
    val target: Any
    val colorCapture: Long

    constructor(
        indicator: `PullToRefreshDefaults$Indicator$1$1$$ExternalSyntheticLambda0`,
        colorCapture: Long,
        changed: Int
    ) {
        kind = 1
        target = indicator
        this.colorCapture = colorCapture
    }

    override fun invoke(o1: Any?, o2: Any?): Any? {
        val composer = o1 as ComposerImpl
        val changed = o2 as Int
        when (kind) {
            0 -> {
                val type = target as NovaPanelType
                // The group is skipped when shouldExecute declines for the incoming changed bits.
                if (composer.shouldExecute(1 and changed, (changed and 3) != 2)) {
                    // The style is a copy of the panel type's value style, and the text color is
                    // passed separately from colorCapture.
                    val style: TextStyle = TextStyle.`copy_p1EtxEg$default`(type.value, 0L, 0L, null, null, 0L, 0L, null, 16777151)
                    TextKt.Text_Nvy7gAk("", null, this.colorCapture, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 131066)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val indicator = target as `PullToRefreshDefaults$Indicator$1$1$$ExternalSyntheticLambda0`
                // Forwards the stored indicator and color with fresh flags from
                // updateChangedFlags(1), without any skip check here.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(1)
                HandlerCompat.CircularArrowProgressIndicator_RPmYEkk(indicator, this.colorCapture, composer, changedFlags)
                return Unit
            }
        }
    }

    constructor(type: NovaPanelType, colorCapture: Long) {
        kind = 0
        target = type
        this.colorCapture = colorCapture
    }
}

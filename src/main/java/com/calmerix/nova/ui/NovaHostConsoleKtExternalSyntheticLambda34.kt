/*
 * Wraps a NovaHostConsolePage as a composable Function2 that draws
 * NovaHaptics.NovaHostConsoleSizeToggle for that page. The one-argument constructor selects
 * classId 1, which honours the incoming changed flags and can skip. The two-argument constructor
 * selects classId 0, which always re-invokes the toggle with flags from updateChangedFlags(1).
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute

import kotlin.Unit

internal class NovaHostConsoleKtExternalSyntheticLambda34 : Function2<Any?, Any?, Any?> {
    // Selects which lambda body invoke runs
    public final val classId: Int
    public final val page: NovaHostConsolePage

    public constructor(page: NovaHostConsolePage) {
        this.classId = 1
        this.page = page
    }

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val unit = Unit
        val page = this.page
        val composerImpl = composer as ComposerImpl
        // The cast runs before the branch, so a non-Int changed throws even in case 0, which never
        // reads it.
        val intValue = changed as Int
        when (this.classId) {
            0 -> {
                NovaHaptics.NovaHostConsoleSizeToggle(page, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            else -> {
                // The arguments are bit 0 of changed and whether its low two bits differ from 2.
                // For example, changed 2 passes (0, false), and changed 3 passes (1, true).
                if (composerImpl.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    NovaHaptics.NovaHostConsoleSizeToggle(page, composerImpl, 0)
                } else {
                    // Without this call the composer would not move past the group this lambda
                    // owns when drawing is skipped.
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    // The second argument only selects this variant; its value is not used
    public constructor(page: NovaHostConsolePage, i: Int) {
        this.classId = 0
        this.page = page
    }
}

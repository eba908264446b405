/*
 * Draws a NovaQuickMenuChip through NovaQuickMenuChipView in one of two ways: as composable
 * content that may skip itself, or as a restart call. Both arguments are cast before the switch,
 * so the second must be an Int even on the restart path.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute

/** Chip content and its recompose restart; [kind] selects the body. */
class NovaQuickMenuChipContent : Function2<Any?, Any?, Any?> {
    val kind: Int
    val chip: NovaQuickMenuChip

    // This constructor always selects the restart body.
    constructor(chip: NovaQuickMenuChip, flags: Int) {
        this.kind = 2
        this.chip = chip
    }

    /**
     * Kind is stored as given, so 0 and 1 select the skippable content body and any other value
     * selects the restart body.
     */
    constructor(chip: NovaQuickMenuChip, kind: Int, marker: Byte) {
        this.kind = kind
        this.chip = chip
    }

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val chip = this.chip
        val composerImpl = obj as ComposerImpl
        val integer = obj2 as Int
        when (kind) {
            0 -> {
                val intValue = integer
                // Bit 0 and the low two bits of the Int drive the check. A value of 2 yields
                // shouldExecute(0, false), while 3 yields shouldExecute(1, true). When the check
                // declines, skipToGroupEnd skips the chip.
                if (composerImpl.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    NovaQuickMenuChipView(chip, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val intValue = integer
                if (composerImpl.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    NovaQuickMenuChipView(chip, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                NovaQuickMenuChipView(chip, composerImpl, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
        }
    }
}

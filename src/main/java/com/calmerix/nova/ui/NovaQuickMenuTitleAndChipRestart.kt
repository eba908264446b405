/*
 * Calls NovaQuickMenuTitleAndChip with the received ComposerImpl and the stored composable content
 * and chip. Both kinds run the same call, so kind has no effect on the outcome.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

/** Recompose restart for the title and chip row; [kind] selects the body. */
internal class NovaQuickMenuTitleAndChipRestart(
    val content: ComposableLambdaImpl,
    val chip: NovaQuickMenuChip,
    changed: Int,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val chip = this.chip
        val content = this.content
        val it = obj as ComposerImpl
        when (kind) {
            0 -> {
                // The constant 7 goes through updateChangedFlags in both branches, and the second
                // argument is never read.
                NovaQuickMenuTitleAndChip(content, chip, it, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
            else -> {
                NovaQuickMenuTitleAndChip(content, chip, it, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
        }
    }
}

/*
 * Compose calls this with a row index, a modifier, a composer and change flags. It reads that
 * option from the choice page and decides three things: whether the row takes initial focus,
 * whether it shows the Current trailing marker, and whether it has a leading slot. It then lays
 * the row out with NovaRowLayout. The click callback is a kind-0 NovaCommonPagesChoiceActionLambda
 * kept in composer memory, so recomposition reuses it until the exit scope, the choice or the
 * option changes.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.Modifier

/** Draws one option row of a choice page. */
class NovaCommonPagesChoiceRowLambda(
    val choice: NovaCommonPage.Choice,
    val focusIndex: Int,
    val currentIndex: Int,
    val pageScope: NovaPageScopeImpl,
    val line: Int,
    val exit: NovaPageScopeImpl,
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val i = (o as Number).toInt()
        val modifier = o1 as Modifier
        val composer = o2 as Composer
        val i2 = (o3 as Number).toInt()
        // If the caller has not already set the index bits, they are set to 4 when the index
        // changed since the last composition and to 2 when it did not.
        val changed = if ((i2 and 6) != 0) i2 else (if (composer.changed(i)) 4 else 2) or i2
        // The same scheme covers the modifier, with 32 for changed and 16 for unchanged.
        val dirty = if ((i2 and 48) != 0) changed else changed or if (composer.changed(modifier)) 32 else 16
        // Otherwise skipToGroupEnd keeps the row's previous output.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            val option = choice.options[i] as NovaOption
            // The focused row, or the first row when nothing is focused, takes initial focus.
            val initialFocus = i == focusIndex || (focusIndex < 0 && i == 0)
            val label = option.label
            val caption = option.caption
            val disabledReason = option.disabledReason
            // Example: with currentIndex 2, only row 2 gets Current; a currentIndex of -1 marks no
            // row.
            val novaRowTrailing = if (i == currentIndex) NovaRowTrailing.Current else NovaRowTrailing.None
            val leading = choice.leading
            val composableLambda: ComposableLambda?
            if (leading == null) {
                // Separate replace groups for rows with and without a leading slot keep their slot
                // contents apart when leading appears or disappears.
                composer.startReplaceGroup(1081940400)
                composer.endReplaceGroup()
                composableLambda = null
            } else {
                composer.startReplaceGroup(1081940401)
                // The leading slot draws choice.leading for this option.
                composableLambda = Expect_jvmKt.rememberComposableLambda(27217199, NovaCommonPagesChoiceLeadingLambda(leading, option, 0), composer)
                composer.endReplaceGroup()
            }
            // The caller's modifier comes first, then initial focus when chosen, and the result is
            // wrapped in restorable focus keyed by index and line.
            val rowModifier = this.pageScope.novaRestorableFocus(modifier.then(if (initialFocus) with(this.pageScope) { Modifier.novaInitialFocus() } else Modifier), i, this.line)
            // The non-short-circuit or runs all three checks every time, so each comparison is
            // recorded even when an earlier one already reports a change.
            val inputsChanged = composer.changedInstance(this.exit) or composer.changedInstance(choice) or composer.changed(option)
            var rememberedValue = composer.rememberedValue()
            if (inputsChanged || rememberedValue == Composer.Companion.Empty) {
                rememberedValue = NovaCommonPagesChoiceActionLambda(this.exit, choice, option, 0)
                composer.updateRememberedValue(rememberedValue)
            }
            // The cast holds because this remembered slot receives only the action lambda created
            // above.
            @Suppress("UNCHECKED_CAST")
            NovaRowLayout(label, rememberedValue as () -> Unit, rowModifier, caption, null, novaRowTrailing, false, disabledReason, composableLambda, null, composer, 0, 592)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}

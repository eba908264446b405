/*
 * Stores the arguments of one composable call and replays that call when invoked with a Composer,
 * choosing the target by id. Id 0 draws NovaPlaySetupStrip, 1 calls a stored ComposableLambdaImpl,
 * 2 draws NovaSettingsSearchField, 3 draws MenuItem, and every other id draws NovaStatePages. The
 * typed constructors fix the id and slot layout for ids 0, 2 and 4, while the general constructor
 * takes any id. The values placed in arg0 to arg4 must match the casts in invoke, or a
 * ClassCastException is thrown there.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.calmerix.nova.preferences.NovaSettingsSearchField
import com.calmerix.nova.ui.panel.MenuItem
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaStatePages

// Recompose callbacks for several composables, selected by id.
@Suppress("UNCHECKED_CAST")
class NovaPlaySetupKtExternalSyntheticLambda41 : Function2<Composer, Int, Unit> {
    /**
     * Selects the branch in invoke. Any value outside 0 to 3, such as 4, falls to the
     * NovaStatePages branch.
     */
    val id: Int
    /**
     * The Any? slots are cast per branch, so the same slot holds different types for different
     * ids; for example, arg0 is a Modifier for id 2 but a List for id 4.
     */
    val arg0: Any?
    val arg2: Any?
    val arg3: Any?
    val arg4: Any?
    val arg1: Int

    constructor(query: String, onValueChange: (String) -> Unit, onClear: () -> Unit, modifier: Modifier, changed: Int) {
        id = 2
        arg2 = query
        arg4 = onValueChange
        arg3 = onClear
        arg0 = modifier
        arg1 = changed
    }

    /**
     * For ids 2, 3 and 4, arg1 holds the stored change flags, which are OR-ed with 0b1 before
     * updateChangedFlags.
     */
    override fun invoke(composer: Composer, composerIndex: Int) {
        when (id) {
            0 -> {
                val periods = arg0 as List<String>
                val modifier = arg2 as String
                val auditModifier = arg3 as () -> Unit
                val quality = arg4 as (String) -> Unit
                // For id 0, arg1 carries the selected index rather than change flags, and the
                // flags passed are fixed at updateChangedFlags(1).
                NovaPlaySetupStrip(periods, arg1, modifier, auditModifier, quality, composer, updateChangedFlags(1))
            }
            // Forwards arg2, arg3 and arg4 as the lambda's three parameters. Here 0b1 is OR-ed in
            // after updateChangedFlags rather than before it, unlike the other branches.
            1 -> {
                (arg0 as ComposableLambdaImpl).invoke(arg2, arg3, arg4, composer, updateChangedFlags(arg1) or 0b1)
            }
            2 -> {
                val primary = arg2 as String
                val value = arg4 as (String) -> Unit
                val field = arg3 as () -> Unit
                val value_ = arg0 as Modifier
                NovaSettingsSearchField(primary, value, field, value_, composer, updateChangedFlags(arg1 or 0b1))
            }
            3 -> {
                val item = arg0 as NovaPageScopeImpl
                val kind = arg2 as NovaMenuItem
                val sheetKind = arg3 as Modifier
                val item_ = arg4 as NovaPageScopeImpl
                MenuItem(item, kind, sheetKind, item_, composer, updateChangedFlags(arg1 or 0b1))
            }
            else -> {
                val page = arg0 as List<Any?>
                val value = arg4 as (Any?) -> Unit
                val item = arg2 as Modifier
                val periods = arg3 as (Any?) -> Unit
                NovaStatePages(page, value, item, periods, composer, updateChangedFlags(arg1 or 0b1))
            }
        }
    }

    /**
     * Accepts any id, so the caller must place each value in the slot its branch casts; id 1 needs
     * a ComposableLambdaImpl in arg0.
     */
    constructor(arg0: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg1: Int, id: Int) {
        this.id = id
        this.arg0 = arg0
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
        this.arg1 = arg1
    }

    /**
     * The changed parameter is not stored; arg1 holds the selected index instead.
     */
    constructor(periods: List<String>, selected: Int, label: String, onDismiss: () -> Unit, onSelect: (String) -> Unit, changed: Int) {
        id = 0
        arg0 = periods
        arg1 = selected
        arg2 = label
        arg3 = onDismiss
        arg4 = onSelect
    }

    /**
     * Id 4 is not matched directly in invoke and reaches it through the else branch.
     */
    constructor(pages: List<Any?>, onValueChange: (Any?) -> Unit, modifier: Modifier, onPageChange: (Any?) -> Unit, changed: Int) {
        id = 4
        arg0 = pages
        arg4 = onValueChange
        arg2 = modifier
        arg3 = onPageChange
        arg1 = changed
    }
}

package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaValueRow

/**
 * The options page's first row (NovaLibraryPanelsLambda4, kind 0): which games show, one of
 * [filters]; a choice goes to the actions' onFilter. The row takes [focusRequester], where focus
 * returns once the filters are cleared.
 */
class NovaLibraryPanelsLambda23(
    private val ui: NovaLibraryOptionsUi,
    private val actions: NovaLibraryOptionsActions,
    private val scope: NovaPageScopeImpl,
    private val focusRequester: FocusRequester,
    private val filters: ArrayList<*>,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val flags = p3 as Int
        if (composer.shouldExecute(flags and 1, (flags and 0x11) != 16)) {
            NovaValueRow(BundleKt.stringResource(R.string.nova_library_options_filter_title, composer), filters as List<NovaOption>, ui.filter,
                actions.onFilter, scope.novaRestorableFocus(Modifier.focusRequester(focusRequester), "filter", 0), null, null, false, false, null,
                false, null, composer, 0, 6, 4064)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}

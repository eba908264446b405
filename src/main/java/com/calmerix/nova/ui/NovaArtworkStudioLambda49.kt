package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaRow

/**
 * Item content of the library options page (NovaLibraryPanelsLambda4, kind 0); classId 5 is the row
 * that clears the search and filters, after which focus goes back to the filter row. Other cases
 * are not written.
 */
class NovaArtworkStudioLambda49(
    private val scope: NovaPageScopeImpl,
    private val actions: NovaLibraryOptionsActions,
    private val focusRequester: FocusRequester,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = runComposable(p2 as Composer) {
        NovaRow(stringResource(R.string.nova_library_options_clear), {
            actions.onClearFilters.invoke()
            focusRequester.requestFocus()
        }, scope.novaRestorableFocus(Modifier, "clear", 3), stringResource(R.string.nova_library_options_clear_caption))
    }
}

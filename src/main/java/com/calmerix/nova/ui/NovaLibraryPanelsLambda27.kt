package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing

/**
 * The options page's rows that open a page: [kind] 0 the sort page, any other kind the search page;
 * [openPage] pushes the page that the chosen action of [actions] makes. [focusIndex] is the row's line.
 */
class NovaLibraryPanelsLambda27(
    private val ui: NovaLibraryOptionsUi,
    private val scope: NovaPageScopeImpl,
    private val focusIndex: Int,
    private val openPage: Function1<Any?, Any?>,
    private val actions: NovaLibraryOptionsActions,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = runComposable(p2 as Composer) {
        val sort = kind == 0
        NovaRow(
            stringResource(if (sort) R.string.nova_library_options_sort_title else R.string.nova_library_panel_search),
            NovaLibraryPanelsKtExternalSyntheticLambda50(openPage, actions, if (sort) 3 else 0),
            scope.novaRestorableFocus(Modifier, if (sort) "sort" else "search", focusIndex),
            stringResource(if (sort) R.string.nova_library_options_sort_caption else R.string.nova_library_options_search_caption),
            trailing = NovaRowTrailing.Opens,
        )
    }
}

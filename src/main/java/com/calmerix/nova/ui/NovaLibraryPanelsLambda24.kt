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
 * The options page's rows that narrow the games further (NovaLibraryPanelsLambda4, kind 0): [kind] 0
 * opens the sources page, any other kind the more page (category, genre); [openPage] pushes it.
 */
class NovaLibraryPanelsLambda24(
    private val ui: NovaLibraryOptionsUi,
    private val scope: NovaPageScopeImpl,
    private val openPage: Function1<Any?, Any?>,
    private val actions: NovaLibraryOptionsActions,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = runComposable(p2 as Composer) {
        val sources = kind == 0
        NovaRow(
            stringResource(if (sources) R.string.nova_library_filter_sheet_sources else R.string.nova_library_filter_sheet_more),
            NovaLibraryPanelsKtExternalSyntheticLambda50(openPage, actions, if (sources) 2 else 1),
            scope.novaRestorableFocus(Modifier, if (sources) "sources" else "more", if (sources) 1 else 2),
            trailing = NovaRowTrailing.Opens,
        )
    }
}

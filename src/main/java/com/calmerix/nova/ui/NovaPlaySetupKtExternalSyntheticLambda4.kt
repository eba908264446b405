package com.calmerix.nova.ui

import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/**
 * Play Setup's merged two-argument lambda over a page's [scope]. Its one known use (classId 19, the Polaris sync
 * page's host rows, NovaLibraryPanelsKtExternalSyntheticLambda20 case 0) gives the focus modifier of the row at an
 * index: the page's first focus on the first row, and focus restored to the row of that name when the page returns.
 */
class NovaPlaySetupKtExternalSyntheticLambda4(private val classId: Int, private val scope: NovaPageScopeImpl) : (Any?, Any?) -> Any? {
    override fun invoke(index: Any?, row: Any?): Any? =
        scope.novaRestorableFocus(if (index == 0) scope.novaInitialFocus(Modifier) else Modifier, (row as NovaPlaySetupRowState).row.name, -1)
}

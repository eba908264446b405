package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** A Play Setup row's press: hands the row to [rowAction] when given, else opens the row's options page on [scope]'s panel. */
class NovaGameDetailActivityLambda55(private val scope: NovaPageScopeImpl, private val rowAction: ((NovaPlaySetupRow) -> Unit)? = null) : (Any?) -> Unit {
    override fun invoke(row: Any?) {
        row as NovaPlaySetupRowState
        if (rowAction != null) return rowAction.invoke(row.row)
        scope.panel.push(PlaySetupPage.Options(row.label, row.row, null))
    }
}

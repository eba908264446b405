package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** A Play Setup row's press: opens the row's options page on [scope]'s panel. */
class NovaGameDetailActivityLambda55(private val scope: NovaPageScopeImpl) : (Any?) -> Unit {
    override fun invoke(row: Any?) {
        row as NovaPlaySetupRowState
        scope.panel.push(PlaySetupPage.Options(row.label, row.row, null))
    }
}

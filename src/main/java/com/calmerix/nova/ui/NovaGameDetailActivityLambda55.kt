package com.calmerix.nova.ui

import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** A Play Setup row's press: hands the row to [rowAction] (the detail's row action), which opens its page on [scope]'s panel or steps it. */
class NovaGameDetailActivityLambda55(private val scope: NovaPageScopeImpl, private val rowAction: (NovaPlaySetupRow) -> Unit) : (Any?) -> Unit {
    override fun invoke(row: Any?) = rowAction.invoke((row as NovaPlaySetupRowState).row)
}

package com.calmerix.nova.ui

/** A host sheet item's action: the host sheet's case [classId] (NovaHostSheetLambda0) on [target]; a page it gives is handed back. */
class NovaHostSheetKtExternalSyntheticLambda0(private val target: NovaHostSheetTarget, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? = NovaHostSheetLambda0(target, classId).invoke()
}

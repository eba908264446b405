package com.calmerix.nova.ui

import com.calmerix.nova.PcView
import com.calmerix.nova.nvstream.http.ComputerDetails

/** The host sheet's library items on [target]'s launcher and host: 9 opens the library, 11 (still checking) the best play surface. */
class NovaHostSheetKtExternalSyntheticLambda0(private val target: NovaHostSheetTarget, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        val launcher = target.mOnInvalidateMenuCallback as PcView
        val details = target.mMenuProviders as ComputerDetails
        if (classId == 9) launcher.doNovaLibrary(details) else launcher.openBestPlaySurface(details)
        return Unit
    }
}

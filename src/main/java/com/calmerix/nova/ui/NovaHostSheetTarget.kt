package com.calmerix.nova.ui

import com.calmerix.nova.PcView
import com.calmerix.nova.nvstream.http.ComputerDetails

/**
 * What a host sheet action (NovaHostSheetLambda0) works on, under the field names its first-commit callers
 * read: the launcher, the host, and the host's list entry where the action needs it.
 */
class NovaHostSheetTarget(
    @JvmField val mOnInvalidateMenuCallback: Any?,
    @JvmField val mMenuProviders: Any?,
    @JvmField val mProviderToLifecycleContainers: Any? = null,
) {
    /** The host's web console page. */
    internal fun hostConsolePage(): NovaHostConsolePage = (mOnInvalidateMenuCallback as PcView).hostConsolePage(mMenuProviders as ComputerDetails)
}

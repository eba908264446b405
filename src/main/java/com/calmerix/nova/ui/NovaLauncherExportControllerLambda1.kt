package com.calmerix.nova.ui

import com.calmerix.nova.launcherexport.NovaLauncherFolderRole
import com.calmerix.nova.launcherexport.NovaLauncherTarget

/** The export rows' pick: exports to a target into its entries folder. */
class NovaLauncherExportControllerLambda1(val controller: NovaLauncherExportController) : (NovaLauncherTarget) -> Unit {
    override fun invoke(target: NovaLauncherTarget) = controller.pick(target, NovaLauncherFolderRole.ENTRIES)
}

package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import com.calmerix.nova.ui.compose.NovaComposeColors

/** The system page's header item: the host's name and, below it, this app's version line. */
class NovaSpaceContentKtExternalSyntheticLambda2(
    private val ui: NovaLibrarySystemUi,
    private val colors: NovaComposeColors,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        runComposable(p2 as Composer) { NovaPanelStatusText(ui.hostName, ui.versionLine, colors.textPrimary) }
}

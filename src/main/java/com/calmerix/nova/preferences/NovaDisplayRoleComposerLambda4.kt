package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaPanelStatusText
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaPanelType

/**
 * Text lines of the display role page (NovaLibraryPanelsLambda4, kind 1): [kind] 0 the summary of
 * what the page does, any other kind the note that a change takes effect from the next stream.
 */
class NovaDisplayRoleComposerLambda4(private val kind: Int, private val colors: NovaComposeColors, private val type: NovaPanelType) :
    Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = runComposable(p2 as Composer) {
        NovaPanelStatusText(stringResource(if (kind == 0) R.string.display_role_summary else R.string.display_role_next_stream), titleColor = colors.textSecondary)
    }
}

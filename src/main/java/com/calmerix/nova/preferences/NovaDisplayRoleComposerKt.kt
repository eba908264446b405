package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaPanelButtonPair
import com.calmerix.nova.utils.AndroidDisplayRolePlan

/** The display role page's composables, in the form their callers pass the composer. */
object NovaDisplayRoleComposerKt {
    /** A row [title] with [supporting] text that runs [onClick]; [description] is read out, the row marked while [on]. */
    @JvmStatic
    fun NovaDisplayRoleActionButton(title: String, supporting: String, description: String, on: Boolean, onClick: () -> Unit,
        modifier: Modifier, composer: Composer, changed: Int) = runComposable(composer) {
        NovaRow(title, onClick, modifier.semantics { contentDescription = description }, supporting,
            trailing = if (on) NovaRowTrailing.Current else null)
    }

    /** The display role page's actions: apply the plan, and swap its displays where it has two (GameLambda84 1). */
    @JvmStatic
    fun NovaDisplayRoleComposerActions(state: AndroidDisplayRolePlan.State, onSwap: () -> Unit, onApply: () -> Unit,
        composer: Composer, changed: Int) = runComposable(composer) {
        NovaPanelButtonPair({ NovaPanelButton(stringResource(R.string.display_role_apply), onApply, primary = true) },
            { NovaPanelButton(stringResource(R.string.display_role_swap), onSwap, enabled = state.pending.assignments.size > 1) })
    }
}

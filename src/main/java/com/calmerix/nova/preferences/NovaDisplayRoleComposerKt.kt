package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing

/** The display role page's composables, in the form their callers pass the composer. */
object NovaDisplayRoleComposerKt {
    /** A row [title] with [supporting] text that runs [onClick]; [description] is read out, the row marked while [on]. */
    @JvmStatic
    fun NovaDisplayRoleActionButton(title: String, supporting: String, description: String, on: Boolean, onClick: () -> Unit,
        modifier: Modifier, composer: Composer, changed: Int) = runComposable(composer) {
        NovaRow(title, onClick, modifier.semantics { contentDescription = description }, supporting,
            trailing = if (on) NovaRowTrailing.Current else null)
    }
}

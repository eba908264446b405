package com.calmerix.nova.preferences

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing
import com.calmerix.nova.utils.AndroidDisplayRolePlan

/** One display of the role plan: its name, the part [role] it plays, marked when [current]; a press runs [onClick]. */
@Composable @JvmName("NovaDisplayRoleCardComposable")
fun NovaDisplayRoleCard(role: AndroidDisplayRolePlan.Role, assignment: AndroidDisplayRolePlan.Assignment, current: Boolean,
    onClick: () -> Unit, modifier: Modifier) =
    NovaRow(assignment.display.name, onClick, modifier,
        stringResource(if (role == AndroidDisplayRolePlan.Role.STREAM) R.string.display_role_stream else R.string.display_role_controls),
        trailing = if (current) NovaRowTrailing.Current else null)

/** The call form with an explicit composer. */
fun NovaDisplayRoleCard(role: AndroidDisplayRolePlan.Role, assignment: AndroidDisplayRolePlan.Assignment, current: Boolean,
    onClick: () -> Unit, modifier: Modifier, composer: Composer, changed: Int) =
    runComposable(composer) { NovaDisplayRoleCard(role, assignment, current, onClick, modifier) }

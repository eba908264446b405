package com.calmerix.nova.preferences

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.utils.AndroidDisplayRolePlan

/**
 * Item content of the display role page's pending assignments (NovaLibraryPanelsLambda4, kind 1):
 * one row per display, captioned with its part from [roles]; choosing it marks it in [chosen].
 */
class NovaDisplayRolePageItems(
    private val assignments: List<*>,
    private val state: AndroidDisplayRolePlan.State,
    private val roles: List<*>,
    private val current: Int?,
    private val scope: NovaPageScopeImpl,
    private val chosen: MutableState<*>,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? = runComposable(p3 as Composer) {
        val index = p2 as Int
        val display = (assignments[index] as AndroidDisplayRolePlan.Assignment).display
        NovaRow(display.name, { (chosen as MutableState<Any?>).value = display.displayId.toString() },
            scope.novaRestorableFocus(Modifier, "display-${display.displayId}", index), roles.getOrNull(index)?.toString(),
            trailing = if (current == display.displayId) com.calmerix.nova.ui.panel.NovaRowTrailing.Current else null)
    }
}

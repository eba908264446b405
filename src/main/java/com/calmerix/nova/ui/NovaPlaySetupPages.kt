package com.calmerix.nova.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusState
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** The switch-scope row's press (classId 1): runs [onSwitchScope]. */
class NovaPlaySetupPagesLambda18(private val page: NovaPageScopeImpl, private val onSwitchScope: Function0<*>, private val classId: Int) : () -> Unit {
    override fun invoke() {
        onSwitchScope()
    }
}

/**
 * A Play Setup row's focus: once it gains focus, row [index] of [scope] becomes the focused one
 * ([focusIndex], [rowState] its state, [lastFocused] per scope) and [focusedScope] its scope.
 */
@Suppress("UNCHECKED_CAST")
class NovaPlaySetupPagesLambda34(
    private val scope: NovaPlaySetupScope, private val index: Int, private val row: NovaPlaySetupRowState,
    private val lastFocused: SnapshotStateMap<*, *>, private val focusedScope: MutableState<*>, private val focusIndex: MutableIntState,
    private val rowState: MutableState<*>,
) : (FocusState) -> Unit {
    override fun invoke(focus: FocusState) {
        if (!focus.isFocused) return
        focusIndex.intValue = index
        (rowState as MutableState<Any?>).value = row
        (lastFocused as MutableMap<Any?, Any?>)[scope] = index
        (focusedScope as MutableState<Any?>).value = scope
    }
}

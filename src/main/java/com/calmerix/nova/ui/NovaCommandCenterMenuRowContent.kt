package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** Renders one command-center menu row while preserving panel focus keys. */
internal fun NovaCommandCenterMenuRowContent(
    scope: NovaPageScopeImpl,
    item: NovaMenuItem,
    index: Int,
    initialFocus: Boolean,
): @Composable LazyItemScope.() -> Unit = {
    var modifier: Modifier = Modifier
    if (initialFocus) modifier = scope.novaInitialFocus(modifier)
    modifier = scope.novaRestorableFocus(modifier, item.key, index)
    NovaHaptics.CommandCenterMenuRow(scope, item, modifier)
}

package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaRow
import com.calmerix.nova.ui.panel.NovaRowTrailing

/** Renders one mouse-mode option row; the selected option, or the first one if none is selected, gets initial focus. */
internal fun NovaCommandCenterOptionRowContent(
    index: Int,
    selectedIndex: Int,
    option: NovaOption,
    mode: CommandCenterPage.MouseMode,
    scope: NovaPageScopeImpl,
): @Composable LazyItemScope.() -> Unit = {
    val optionSelected = index == selectedIndex
    val fallbackSelected = selectedIndex < 0 && index == 0
    val label = option.label
    val caption = option.caption
    val disabled = option.disabledReason
    val trailing = if (optionSelected) NovaRowTrailing.Current else NovaRowTrailing.None
    var modifier: Modifier = Modifier
    if (optionSelected || fallbackSelected) modifier = scope.novaInitialFocus(modifier)
    modifier = scope.novaRestorableFocus(modifier, key = index, index = index)
    NovaRow(label = label, onClick = { scope.applyMouseModeOption(mode, option) }, modifier = modifier, caption = caption, trailing = trailing, disabledReason = disabled)
}

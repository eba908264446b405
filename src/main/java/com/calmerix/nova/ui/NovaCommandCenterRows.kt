package com.calmerix.nova.ui

import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** The call form of the restorable focus that the command center's option rows use. */
fun NovaPageScopeImpl.novaRestorableFocus(modifier: Modifier, key: Any, index: Int): Modifier = novaRestorableFocus(modifier, key, line = index)

/** Chooses [option] on the mouse mode page while that page is the one on top. */
fun NovaPageScopeImpl.applyMouseModeOption(mode: CommandCenterPage.MouseMode, option: NovaOption) {
    if (isTop) mode.onChoose(option.value)
}

/** The call form of [NovaPageScopeImpl.isTop] that the first commit's merged lambdas use. */
fun NovaPageScopeImpl.isTop(): Boolean = isTop

package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/** The call form of a page's restorable focus target [key] (line -1: not in a list). */
fun novaPlaceFocus(scope: NovaPageScopeImpl, key: Any, composer: Composer, changed: Int, default: Int): Modifier =
    scope.novaRestorableFocus(Modifier, key, -1)

package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

/**
 * The library options' Clear-all row press: every filter is cleared through [actions]' onClearFilters,
 * and focus moves to [requester], as the row itself leaves the page once nothing is filtered.
 */
class PcViewClearLambda(private val page: NovaPageScopeImpl, private val itemScope: LazyItemScope, private val actions: NovaLibraryOptionsActions,
    private val requester: FocusRequester) : () -> Unit {
    override fun invoke() {
        actions.onClearFilters.invoke()
        runCatching { requester.requestFocus() }
    }
}

/*
 * Fills one lazy grid cell with a loading placeholder by delegating to the activity's
 * NovaLoadingCard in the given layout mode.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class NovaLibraryLoadingItem(
    private val activity: NovaLibraryActivity,
    private val mode: NovaLibraryLayoutMode
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        activity.NovaLoadingCard(mode = mode)
    }
}

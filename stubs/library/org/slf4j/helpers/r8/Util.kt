// Stands for the optimized build's Util.LazyColumn / Util.LazyRow: foundation's LazyColumn / LazyRow relocated, called with an
// explicit Composer and without reverseLayout; hands on to LazyColumn with that composer.
package org.slf4j.helpers.r8

import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object Util {
    /**
     * Unlike Compose's compiled LazyColumn and LazyRow, which read their changed bits to decide
     * whether they may skip recomposition, this stub ignores changed in both functions, so that
     * argument never affects skipping here.
     */
    @JvmStatic fun LazyColumn(modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, verticalArrangement: Arrangement.Vertical,
        horizontalAlignment: Alignment.Horizontal, flingBehavior: FlingBehavior, userScrollEnabled: Boolean, overscrollEffect: OverscrollEffect?,
        content: Function1<*, *>, composer: Composer, changed: Int) = runComposable(composer) {
        androidx.compose.foundation.lazy.LazyColumn(modifier, state, contentPadding, false, verticalArrangement, horizontalAlignment, flingBehavior,
            userScrollEnabled, overscrollEffect, content as LazyListScope.() -> Unit)
    }

    /** The relocated LazyRow (NovaCommonPagesLambda11), likewise without reverseLayout. */
    @JvmStatic fun LazyRow(modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, horizontalArrangement: Arrangement.Horizontal,
        verticalAlignment: Alignment.Vertical, flingBehavior: FlingBehavior, userScrollEnabled: Boolean, overscrollEffect: OverscrollEffect?,
        content: Function1<*, *>, composer: Composer, changed: Int) = runComposable(composer) {
        androidx.compose.foundation.lazy.LazyRow(modifier, state, contentPadding, false, horizontalArrangement, verticalAlignment, flingBehavior,
            userScrollEnabled, overscrollEffect, content as LazyListScope.() -> Unit)
    }
}

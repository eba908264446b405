// Stands for the optimized build's uses of foundation's lazy grid internals: LazyGridItemProviderImpl (a class private
// to its file) is built by reflection through its constructor (state, content, keyIndexMap) and seen as the internal
// LazyGridItemProvider; LazyGridState's private scrollPosition is read by reflection.
package androidx.compose.foundation.lazy.grid.r8

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridItemProvider
import androidx.compose.foundation.lazy.grid.LazyGridScrollPosition
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.layout.LazyLayoutKeyIndexMap

internal fun LazyGridItemProviderImpl(state: LazyGridState, content: LazyGridIntervalContent, keyIndexMap: LazyLayoutKeyIndexMap): LazyGridItemProvider =
    Class.forName("androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl")
        .getConstructor(LazyGridState::class.java, LazyGridIntervalContent::class.java, LazyLayoutKeyIndexMap::class.java)
        .newInstance(state, content, keyIndexMap) as LazyGridItemProvider

internal val LazyGridState.scrollPosition: LazyGridScrollPosition
    get() = LazyGridState::class.java.getDeclaredField("scrollPosition").apply { isAccessible = true }.get(this) as LazyGridScrollPosition

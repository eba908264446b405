// Stands for foundation's private PrefetchHandleProvider.HandleAndRequestImpl, the prefetch request a lazy
// layout's premeasure callback is given, and its private precomposeHandle, which the optimized build's merged
// lambda (LazyGrid's premeasured-item callback, PrefetchResultScope's placeablesCount/getSize inlined) reads:
// the class is named by the public PrefetchResultScope it implements, the field read by reflection.
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.compose.foundation.lazy.layout.r8

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.ui.layout.SubcomposeLayoutState

object PrefetchHandleProvider {
    typealias HandleAndRequestImpl = LazyLayoutPrefetchState.PrefetchResultScope
}

val LazyLayoutPrefetchState.PrefetchResultScope.precomposeHandle: SubcomposeLayoutState.PrecomposedSlotHandle?
    get() = javaClass.getDeclaredField("precomposeHandle").apply { isAccessible = true }.get(this) as SubcomposeLayoutState.PrecomposedSlotHandle?

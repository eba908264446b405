// Stands for the optimized build's 3-argument Latch(itemContentFactory, subcomposeLayoutState, executor),
// where it parked foundation's PrefetchHandleProvider constructor (the lazy layouts' prefetch handles);
// hands on to it.
@file:OptIn(ExperimentalFoundationApi::class)

package androidx.compose.runtime.r8

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.PrefetchHandleProvider
import androidx.compose.foundation.lazy.layout.PrefetchScheduler
import androidx.compose.ui.layout.SubcomposeLayoutState

@Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")
fun Latch(itemContentFactory: LazyLayoutItemContentFactory, subcomposeLayoutState: SubcomposeLayoutState, executor: PrefetchScheduler) =
    PrefetchHandleProvider(itemContentFactory, subcomposeLayoutState, executor)

/*
 * Fills a lazy list with one item per element of items. It builds a key function, a content type
 * function and an item composable that closes over the stage geometry, API client, state, press
 * handling, coroutine scope, list state, callbacks and focus requester. It then registers all of
 * these in a single items call.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.r8.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.r8.ComposableLambdaImpl
import androidx.compose.foundation.lazy.r8.items
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda7`
import com.calmerix.nova.api.PolarisApiClient
import kotlinx.coroutines.CoroutineScope

/** Lazy list content that adds one item per game. */
internal class NovaLibraryListContent(
    val items: List<*>,
    val geometry: NovaLibraryStageGeometry,
    val k: Int,
    val label: String,
    val content: PolarisApiClient,
    val dmPort: Boolean,
    val metaImpl: MutableState<*>,
    val pressImpl: NovaStagePress,
    val launchGame: Function1<*, *>,
    val showAllImpl: CoroutineScope,
    val focusimpl: LazyListState,
    val onItemEvent: Function2<*, *, *>,
    val focusRequester: FocusRequester,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(lazyBlock: LazyListIntervalContent) {
        val keySelector = `SaversKt$$ExternalSyntheticLambda7`(13)
        val size = items.size
        // The key function wraps the selector and reads from the same items list that the content
        // reads.
        val key = `Latch$await$2$2`(keySelector, 12, items)
        val contentType = `NovaLibraryStageKt$NovaLibraryStage$lambda$15$1$4$1$0$$inlined$itemsIndexed$2`(0, items)
        // Every row receives the same shared geometry, state, scope and focus requester, so
        // per-row behaviour depends only on the element and its index.
        val itemContent = `NovaLibraryStageKt$NovaLibraryStage$lambda$15$1$4$1$0$$inlined$itemsIndexed$3`(
            items,
            geometry,
            k,
            label,
            content,
            dmPort,
            metaImpl,
            pressImpl,
            launchGame,
            showAllImpl,
            focusimpl,
            onItemEvent,
            focusRequester,
        )
        // The item count is read once before registering; key, content type and item content all
        // index into items, so the count must match that list.
        lazyBlock.items(
            size,
            key,
            contentType,
            ComposableLambdaImpl(itemContent, true, 2039820996),
        )
    }
}

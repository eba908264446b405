/*
 * Registers menu content with a lazy list. Each element of list, itself a list of NovaMenuItem,
 * becomes one lazy item. The key and content-type lambdas are built over list, and the item
 * composable receives the list, index, both page scopes and item.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.r8.`Latch$await$2$2`
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.r8.composableLambdaInstance
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda7`
import com.calmerix.nova.ui.NovaLibraryStageIndexedContentType as NovaLibraryStageItemsIndexed2
import com.calmerix.nova.ui.panel.MenuPageItemsLambda as NovaCommonPagesMenuPageItemsIndexed3

/** Adds one indexed lazy-list item per menu entry in [list]. */
class NovaCommonPagesLambda8(
    val list: List<List<NovaMenuItem>>,
    val index: Int,
    val impl: NovaPageScopeImpl,
    val item: NovaMenuItem?,
    val helper: NovaPageScopeImpl,
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        o as LazyListIntervalContent
        val keyLambda = `SaversKt$$ExternalSyntheticLambda7`(16)
        // The item count is list.size, so an empty list adds no items.
        o.items(list.size, `Latch$await$2$2`(keyLambda, 14, list), NovaLibraryStageItemsIndexed2(4, list), composableLambdaInstance(2039820996, true, NovaCommonPagesMenuPageItemsIndexed3(list, index, impl, item, helper)) as @Composable LazyItemScope.(Int) -> Unit)
        return Unit
    }
}

/*
 * Fills a lazy list for a choice page. It adds one item per entry in stage; each item is keyed,
 * typed and drawn by lambdas built over that same list. A single use-default item follows when the
 * choice has useDefault.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.r8.`Latch$await$2$2`
import androidx.compose.runtime.internal.r8.composableLambdaInstance
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda7`
import com.calmerix.nova.GameLambda84
import com.calmerix.nova.ui.NovaLibraryStageIndexedContentType

class NovaCommonPagesLambda21(
    private val value: Int,
    private val callback: Int,
    private val source: Int,
    private val c: NovaCommonPage.Choice,
    private val command: NovaPageScopeImpl,
    private val impl: NovaPageScopeImpl,
    private val stage: List<Any?>,
) : Function1<LazyListScope, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(content: LazyListScope) {
        // The key and content-type lambdas both capture stage and receive the item index.
        val keySelector = `SaversKt$$ExternalSyntheticLambda7`(17)
        val items = stage
        val size = items.size
        val key = `Latch$await$2$2`(keySelector, 13, items)
        val contentType = NovaLibraryStageIndexedContentType(3, items)
        val itemContent = ChoicePageItemsLambda(value, callback, source, c, command, impl, items as List<List<NovaOption>>)
        // The item count is taken once from stage.size, so the index range matches the list that
        // the key, type and content lambdas hold.
        content.items(
            size,
            key as (Int) -> Any,
            contentType as (Int) -> Any?,
            composableLambdaInstance(2039820996, true, itemContent) as @Composable LazyItemScope.(Int) -> Unit,
        )
        c.useDefault?.let {
            val useDefaultContent = GameLambda84(it, impl, command, items, 5)
            // The fixed key "use-default" must differ from every key the per-item key lambda
            // returns, since LazyList keys must be unique.
            content.item(
                "use-default",
                null,
                composableLambdaInstance(1445632143, true, useDefaultContent) as @Composable LazyItemScope.() -> Unit,
            )
        }
    }
}

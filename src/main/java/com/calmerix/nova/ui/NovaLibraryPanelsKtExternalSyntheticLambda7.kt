/*
 * Fills the library system page's lazy list: first a single header item built from the system UI
 * state and colors, then one item per entry in items. Every row gets the content type "row" from
 * NovaLibrarySystemPageItemsIndexed. Each row's content comes from
 * NovaCommonPagesKtMenuPageContent, using items, line, pageScope and rows.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.r8.item
import androidx.compose.foundation.lazy.r8.items
import androidx.compose.runtime.r8.`Latch$await$2$2`
import androidx.compose.runtime.internal.r8.ComposableLambdaImpl
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda7`

import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaCommonPagesKtMenuPageContent
import com.calmerix.nova.ui.panel.NovaPageScopeImpl

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibraryPanelsKtExternalSyntheticLambda7(
    private val items: ArrayList<Any?>,
    private val ui: NovaLibrarySystemUi,
    private val colors: NovaComposeColors,
    private val line: Int,
    private val pageScope: NovaPageScopeImpl,
    private val rows: List<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        val lazyList = p0 as LazyListIntervalContent
        val header = NovaSpaceContentKtExternalSyntheticLambda2(ui, colors)
        // The header is given the fixed strings "header" and "status", so it stays one stable item
        // ahead of the rows.
        lazyList.item(
            "header",
            "status",
            ComposableLambdaImpl(header, true, -572375553)
        )
        val keyFactory = `SaversKt$$ExternalSyntheticLambda7`(12)
        // The row count is read once here, so entries added to items later appear only when this
        // builder runs again.
        val itemCount = items.size
        lazyList.items(
            itemCount,
            `Latch$await$2$2`(keyFactory, 11, items),
            NovaLibrarySystemPageItemsIndexed(0, items),
            ComposableLambdaImpl(
                NovaCommonPagesKtMenuPageContent(items, line, pageScope, rows),
                true,
                2039820996
            )
        )
        // Returns Unit to satisfy Function1<Any?, Any?>.
        return Unit
    }
}

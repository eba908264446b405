// Stands for LazyListScope.item/items as the optimized build calls them, with a ComposableLambda
// (the compiled form of the item's composable lambda); hands on to the real item/items, whose
// content runs that lambda.
package androidx.compose.foundation.lazy.r8

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

fun LazyListScope.item(key: Any?, contentType: Any? = null, content: ComposableLambda) =
    item(key, contentType) { content.invoke(this, currentComposer, 0) }

fun LazyListScope.items(count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: ComposableLambda) =
    items(count, key, contentType) { index -> itemContent.invoke(this, index, currentComposer, 0) }

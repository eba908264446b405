// Stands for the optimized build's LazyLayoutKt.LazySaveableStateHolderProvider(content, composer, changed),
// foundation's internal LazySaveableStateHolderProvider: it gives [content] (holder, composer, changed) a
// SaveableStateHolder that keeps the saved state of items by key, here rememberSaveableStateHolder's.
// LazyLayoutPinnableItem(key, index, pinnedItemList, content, composer, changed) is foundation's internal
// LazyLayoutPinnableItem with an explicit Composer; it runs the real one, [content] invoked as (Composer, Int).
// SkippableItem_JVlU9Rs(itemProvider, saveableStateHolder, index, key, composer, changed) is foundation's private
// SkippableItem-JVlU9Rs: under [saveableStateHolder] it keeps the state of the item of [key] and draws item [index];
// it does that through the public SaveableStateHolder.SaveableStateProvider and LazyLayoutItemProvider.Item.
// LazySaveableStateHolder (a class private to foundation's file) stands for its public interface, SaveableStateHolder.
// LazyLayout(itemProvider, modifier, prefetchState, measurePolicy, composer, changed) is foundation's
// LazyLayout called with an explicit Composer; it runs the real one with that composer.
package androidx.compose.foundation.lazy.layout.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList

typealias LazySaveableStateHolder = SaveableStateHolder

object LazyLayoutKt {
    @JvmStatic fun SkippableItem_JVlU9Rs(itemProvider: LazyLayoutItemProvider, saveableStateHolder: Any?, index: Int, key: Any?,
        composer: Composer, changed: Int) = runComposable(composer) {
        (saveableStateHolder as SaveableStateHolder).SaveableStateProvider(key!!) { itemProvider.Item(index, key) }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun LazySaveableStateHolderProvider(content: Any, composer: Composer, changed: Int) = runComposable(composer) {
        (content as (Any?, Composer, Int) -> Any?)(rememberSaveableStateHolder(), currentComposer, 0)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun LazyLayout(itemProvider: Function0<*>, modifier: Modifier, prefetchState: LazyLayoutPrefetchState?,
        measurePolicy: LazyLayoutMeasurePolicy, composer: Composer, changed: Int) = runComposable(composer) {
        androidx.compose.foundation.lazy.layout.LazyLayout(itemProvider as () -> LazyLayoutItemProvider, modifier, prefetchState, measurePolicy)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic internal fun LazyLayoutPinnableItem(key: Any?, index: Int, pinnedItemList: LazyLayoutPinnedItemList, content: Any,
        composer: Composer, changed: Int) = runComposable(composer) {
        androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem(key, index, pinnedItemList) { (content as (Composer, Int) -> Any?)(currentComposer, 0) }
    }
}

// LazySaveableStateHolder(registry, restoredValues, holder): foundation's constructor of that file-private class,
// run by reflection.
fun LazySaveableStateHolder(registry: androidx.compose.runtime.saveable.SaveableStateRegistry?, restored: Map<String, List<Any?>>?,
    holder: SaveableStateHolder): LazySaveableStateHolder =
    Class.forName("androidx.compose.foundation.lazy.layout.LazySaveableStateHolder")
        .getConstructor(androidx.compose.runtime.saveable.SaveableStateRegistry::class.java, Map::class.java, SaveableStateHolder::class.java)
        .newInstance(registry, restored, holder) as LazySaveableStateHolder

// Stands for the optimized build's LazyLayoutKt.LazySaveableStateHolderProvider(content, composer, changed),
// foundation's internal LazySaveableStateHolderProvider: it gives [content] (holder, composer, changed) a
// SaveableStateHolder that keeps the saved state of items by key, here rememberSaveableStateHolder's.
package androidx.compose.foundation.lazy.layout.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder

object LazyLayoutKt {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun LazySaveableStateHolderProvider(content: Any, composer: Composer, changed: Int) = runComposable(composer) {
        (content as (Any?, Composer, Int) -> Any?)(rememberSaveableStateHolder(), currentComposer, 0)
    }
}

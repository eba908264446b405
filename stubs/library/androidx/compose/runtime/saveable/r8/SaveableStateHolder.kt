// Stands for the optimized build's call of SaveableStateHolder.SaveableStateProvider(key, content,
// composer, changed), with the composer passed by hand; hands on to the real member.
package androidx.compose.runtime.saveable.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.saveable.SaveableStateHolder

fun SaveableStateHolder.SaveableStateProvider(key: Any?, content: Function2<Composer, Int, *>, composer: Composer, changed: Int) =
    runComposable(composer) { SaveableStateProvider(key!!) { content(currentComposer, 0) } }

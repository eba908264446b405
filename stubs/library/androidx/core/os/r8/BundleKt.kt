// Stands for the optimized build's BundleKt.stringResource, a relocated
// StringResources_androidKt.stringResource (with or without format arguments) called with an
// explicit Composer; hands on to it with that composer.
package androidx.core.os.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable

object BundleKt {
    @JvmStatic fun stringResource(id: Int, composer: Composer): String =
        runComposable(composer) { androidx.compose.ui.res.stringResource(id) }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun stringResource(id: Int, formatArgs: Array<out Any?>, composer: Composer): String =
        runComposable(composer) { androidx.compose.ui.res.stringResource(id, *(formatArgs as Array<out Any>)) }
}

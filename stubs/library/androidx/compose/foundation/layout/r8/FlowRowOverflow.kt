// Stands for the optimized build's FlowRowOverflow.current(composer), a relocated
// WindowInsetsHolder.Companion.current(composer, 0) (internal): the window's insets as Compose reads them;
// hands on to WindowInsets.safeDrawing and WindowInsets.isImeVisible.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable

object FlowRowOverflow {
    class Ime(val isVisible: Boolean)
    class Holder(val safeDrawing: WindowInsets, val ime: Ime)

    @OptIn(ExperimentalLayoutApi::class)
    @JvmStatic fun current(composer: Composer): Holder =
        runComposable(composer) { Holder(WindowInsets.safeDrawing, Ime(WindowInsets.isImeVisible)) }
}

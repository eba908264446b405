// Stands for the optimized build's painterResource(id, composer) (imported as kotlin.math.painterResource),
// PainterResources_androidKt.painterResource called with an explicit Composer; hands on to it with that composer.
package androidx.compose.ui.res.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.graphics.painter.Painter

object PainterResources_androidKt {
    @JvmStatic fun painterResource(id: Int, composer: Composer): Painter =
        runComposable(composer) { androidx.compose.ui.res.painterResource(id) }
}

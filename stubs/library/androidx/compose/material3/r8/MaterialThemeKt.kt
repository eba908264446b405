// Stands for the optimized build's MaterialThemeKt.MaterialTheme(colorScheme, shapes, typography, content,
// composer, changed), called with an explicit Composer; runs material3's MaterialTheme with that composer.
package androidx.compose.material3.r8

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable

object MaterialThemeKt {
    @JvmStatic fun MaterialTheme(colorScheme: ColorScheme, shapes: Shapes, typography: Typography, content: Function2<Composer, Int, *>,
        composer: Composer, changed: Int) = runComposable(composer) {
        androidx.compose.material3.MaterialTheme(colorScheme, shapes, typography) { content(currentComposer, 0) }
    }
}

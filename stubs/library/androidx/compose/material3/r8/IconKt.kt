// Stands for the optimized build's IconKt.Icon_ww6aTOc (mangled "-" as "_"), material3's
// Icon(painter, contentDescription, modifier, tint) called with an explicit Composer; the optimizer
// dropped contentDescription (always null there). Runs the real Icon with that composer.
package androidx.compose.material3.r8

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

object IconKt {
    @JvmStatic fun Icon_ww6aTOc(painter: Painter, modifier: Modifier, tint: Long, composer: Composer, changed: Int) =
        runComposable(composer) { androidx.compose.material3.Icon(painter, null, modifier, Color(tint.toULong())) }
}

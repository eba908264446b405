// Stands for the optimized build's AbsoluteAlignment.materializeModifier, a relocated
// ComposedModifierKt.materializeModifier(Composer, Modifier); hands on to it.
package androidx.compose.ui.r8

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize as realMaterialize

object AbsoluteAlignment {
    @JvmStatic fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = composer.realMaterialize(modifier)
}

// Stands for the optimized build's GraphicsLayerScope.setCompositingStrategy_aDBOjCE(int) (the mangled
// setter setCompositingStrategy-aDBOjCE, CompositingStrategy passed as its Int value); hands on to the real property.
package androidx.compose.ui.graphics.r8

import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope

object GraphicsLayerScopeKt {
    @JvmStatic fun setCompositingStrategy_aDBOjCE(scope: GraphicsLayerScope, strategy: Int) {
        scope.compositingStrategy = listOf(CompositingStrategy.Auto, CompositingStrategy.Offscreen, CompositingStrategy.ModulateAlpha)[strategy]
    }
}

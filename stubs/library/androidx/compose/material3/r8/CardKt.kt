// Stands for the optimized build's CardKt.OutlinedButton / CardKt.Button (and the relocated stop-indicator draw at its end): material3's OutlinedButton and
// Button relocated, called with an explicit Composer and without elevation (Button: null) or interaction
// source; hands on to them with that composer, the content as a (RowScope, Composer, Int) lambda.
package androidx.compose.material3.r8

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonElevation
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
object CardKt {
    @JvmStatic fun OutlinedButton(onClick: Function0<Unit>, modifier: Modifier, enabled: Boolean, shape: Shape, colors: ButtonColors,
        border: BorderStroke?, contentPadding: PaddingValues, content: Any, composer: Composer, changed: Int) = runComposable(composer) {
        androidx.compose.material3.OutlinedButton(onClick, modifier, enabled, shape, colors, null, border, contentPadding) {
            (content as (RowScope, Composer, Int) -> Unit)(this, currentComposer, 0)
        }
    }

    @JvmStatic fun Button(onClick: Function0<Unit>, modifier: Modifier, enabled: Boolean, shape: Shape, colors: ButtonColors,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues, content: Any, composer: Composer, changed: Int) =
        runComposable(composer) {
            androidx.compose.material3.Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding) {
                (content as (RowScope, Composer, Int) -> Unit)(this, currentComposer, 0)
            }
        }

    /**
     * material3's private stop indicator draw (drawStopIndicator's drawIndicator): a dot of [color] and diameter
     * [size] whose right edge sits [inset] in from the end of the track, centred on its height.
     */
    @JvmStatic fun `drawStopIndicator_EgI2THU$drawIndicator`(scope: androidx.compose.ui.graphics.drawscope.DrawScope, color: Long, size: Float, inset: Float) =
        scope.drawCircle(androidx.compose.ui.graphics.Color(color.toULong()), size / 2f,
            androidx.compose.ui.geometry.Offset(scope.size.width - size / 2f - inset, scope.size.height / 2f))
}

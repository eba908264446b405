/*
 * Acts, by variant, as a composable body that draws a marker, a chevron or nothing after an
 * option, or as a drag handler that scales a raw delta into a panel move. Captured values arrive
 * untyped and are cast back per variant.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.panel.NovaCurrentMark
import com.calmerix.nova.ui.panel.PanelDrag

// variant 0: trailing content of an option row; otherwise: drag handler of a panel
class NovaPlaySetupLambda19(val first: Any?, val second: Any?, val flag: Boolean, val variant: Int) : Function2<Any?, Any?, Unit> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(p1: Any?, p2: Any?) {
        when (variant) {
            0 -> {
                val option = first as NovaPlaySetupOption
                val colors = second as NovaComposeColors
                val composer = p1 as Composer
                val changed = p2 as Int
                // With changed 6, 6 and 3 = 2, so the composer may skip and keep its earlier
                // output. With changed 1, 1 and 3 = 1, so the body runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (option.current) {
                        // Each branch has its own group key, so switching between marker, chevron
                        // and nothing replaces the old content.
                        composer.startReplaceGroup(-1776166680)
                        NovaCurrentMark(0, 1, composer, Modifier)
                        composer.endReplaceGroup()
                    } else if (flag) {
                        composer.startReplaceGroup(-1776165139)
                        NovaPlaySetupChevron("\u203A", colors.textSecondary, null, composer, 6, 4)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(773525291)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val drag = first as PanelDrag
                val scale = second as State<*>
                val change = p1 as PointerInputChange
                val delta = p2 as Float
                // Consuming the change first stops other handlers from acting on this movement.
                change.consume()
                // Example: delta 12 with flag false and scale 2 moves the panel by -6.
                val amount = if (!flag) -delta else delta
                drag.move.invoke(amount / (scale.value as Number).toFloat())
            }
        }
    }
}

/*
 * Wraps one content lambda in a host chosen by variant: a play-setup slot, a lazy-layout saveable
 * state holder, a panel density host, a direct call, row scrolling or the Nova theme. Variants 0,
 * 1 and 5 always run and pass updateChangedFlags(7). The others read the changed flags in p2 and
 * may skip, keeping their earlier output.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.layout.r8.LazyLayoutKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.internal.ComposableLambda
import com.calmerix.nova.ui.compose.NovaComposeTheme
import com.calmerix.nova.ui.panel.NovaPanelDensityHost
import com.calmerix.nova.ui.panel.NovaRowContextScrolling

/** Several composable wrappers around one [content] lambda; [variant] selects the wrapper. */
class NovaPlaySetupLambda35(
    val content: ComposableLambda,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        when (variant) {
            0 -> {
                NovaPlaySetupSlot(content, composer, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
            1 -> {
                LazyLayoutKt.LazySaveableStateHolderProvider(content, composer, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
            2 -> {
                // Variants 2 and 3 run the same body. They skip only when the low two bits of
                // changed equal 2.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    NovaPanelDensityHost(content, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    NovaPanelDensityHost(content, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Calls content directly with zero flags, so no host surrounds it.
                    content.invoke(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                NovaRowContextScrolling(content, composer, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
            else -> {
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Every variant above 5 ends up here.
                    NovaComposeTheme(null, content, composer, 0, 1)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /**
     * The extra Int is discarded, so this form builds the same object as the two-argument one.
     */
    constructor(content: ComposableLambda, ignored: Int, variant: Int) : this(content, variant)
}

/*
 * Stores the arguments of a composable call and replays it when invoked with a Composer. kind
 * picks the target: 0 calls NovaInPlaceKeyboard and any other value calls NovaBackHandler. flag
 * and function carry each target's first two arguments, and flags holds the defaults mask or the
 * changed mask.
 */
package com.calmerix.nova.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import com.calmerix.nova.ui.panel.NovaBackHandler

// Recompose callback shared by NovaInPlaceKeyboard (kind 0) and NovaBackHandler (other kinds).
class NovaInPlaceKeyboardLambda private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val function: Function<*>,
    private val flags: Int,
) : (Any?, Any?) -> Any? {

    /**
     * changed is dropped here. kind is fixed at 0 and defaults becomes flags.
     */
    constructor(signedNumber: Boolean, content: ComposableLambda, changed: Int, defaults: Int) :
        this(0, signedNumber, content, defaults)

    /**
     * kind must be nonzero, since 0 selects the keyboard branch.
     */
    constructor(enabled: Boolean, onBack: () -> Unit, changed: Int, kind: Int) :
        this(kind, enabled, onBack, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        when (kind) {
            // A fixed 49 goes through updateChangedFlags here instead of a stored mask.
            0 -> NovaInPlaceKeyboard(flag, function as ComposableLambda, composer, updateChangedFlags(49), flags)
            else -> NovaBackHandler(flag, function as () -> Unit, composer, updateChangedFlags(flags or 1))
        }
        return Unit
    }

}

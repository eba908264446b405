/*
 * Wraps a call to NovaHaptics.NovaArtworkChoicePicker as a two-argument composable function,
 * passing its five captured values through unchanged.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath

class NovaArtworkStudioKtChoicePickerLambda(
    @JvmField val state: NovaArtworkStudioState,
    @JvmField val onDismiss: Function0<Any?>?,
    @JvmField val onKindChange: Function1<Any?, Any?>,
    @JvmField val onChoice: Function1<Any?, Any?>,
    @JvmField val onCell: Function2<Any?, Any?, Any?>,
    flags: Int,
    @JvmField val variant: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // The second call argument is ignored, and the picker receives updateChangedFlags(1)
        // rather than change bits from the caller.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
        NovaHaptics.NovaArtworkChoicePicker(state, onDismiss, onKindChange, onChoice, onCell, composer, updateChangedFlags)
        return Unit
    }
}

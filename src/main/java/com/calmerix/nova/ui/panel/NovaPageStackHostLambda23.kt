/*
 * Calls NovaPageStackHost again with the arguments this object captured, passing on the composer
 * it is given. The first flags are changed so that the call counts as forced, while flags2 goes
 * through exactly as it was stored.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class NovaPageStackHostLambda23(
    val state: NovaPanelState,
    val modifier: Modifier,
    val showControllerSheet: Boolean,
    val onOpenFocusSettings: Function1<NovaPage, Unit>,
    val onIssueFocus: Function0<Unit>,
    val connectedComputers: List<NovaPage>,
    val backgroundAppItems: List<NovaPage>,
    val overlay: Function2<Composer, Int, Unit>,
    val controllerPanelEditing: Boolean,
    val onSetControllerPanelEditing: Function1<(() -> Unit)?, Unit>,
    val pageScaffold: Function4<Float, Float, Composer, Int, Unit>,
    val flags: Int,
    val flags1: Int,
    val flags2: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ): Unit {
        // Or-ing in 1 sets the low bit, which composables pass to shouldExecute as the force flag;
        // flags1 only goes through updateChangedFlags, with no bit added.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(flags or 1)
        val updateChangedFlags2 = AnchoredGroupPath.updateChangedFlags(flags1)
        NovaPageStackHost(
            state,
            modifier,
            showControllerSheet,
            onOpenFocusSettings,
            onIssueFocus,
            connectedComputers,
            backgroundAppItems,
            overlay,
            controllerPanelEditing,
            onSetControllerPanelEditing,
            pageScaffold,
            composer,
            updateChangedFlags,
            updateChangedFlags2,
            flags2,
        )
        return Unit
    }
}

package com.calmerix.nova.ui.panel

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** A semantics block picked by [classId]; 8: sets nothing, so the clear-and-set element it is given to hides the panel from accessibility (NovaSurfacesLambda2). */
class NovaSurfacesLambda7(val classId: Int) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p: SemanticsPropertyReceiver) {}
}

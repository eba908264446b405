/*
 * Installs a tap detector on a pointer input scope, using one of six fixed handlers chosen by
 * classId. Each handler is built from NovaSpaceContentKtExternalSyntheticLambda5 or
 * NovaHostConsoleKtExternalSyntheticLambda9 with a constant selector and the shared tap state.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.calmerix.nova.ui.NovaHostConsoleKtExternalSyntheticLambda9
import com.calmerix.nova.ui.NovaSpaceContentKtExternalSyntheticLambda5

class NovaValueRowKtNovaArrow11(
    val classId: Int,
    val tap: MutableState<Boolean>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            // detectTapGestures keeps suspending while it waits for taps, so the handler keeps
            // listening until its pointer input coroutine is cancelled.
            0 -> detectTapGestures(onTap = NovaSpaceContentKtExternalSyntheticLambda5(12, tap))
            1 -> detectTapGestures(onTap = NovaHostConsoleKtExternalSyntheticLambda9(29, tap))
            2 -> detectTapGestures(onTap = NovaSpaceContentKtExternalSyntheticLambda5(9, tap))
            3 -> detectTapGestures(onTap = NovaSpaceContentKtExternalSyntheticLambda5(10, tap))
            4 -> detectTapGestures(onTap = NovaSpaceContentKtExternalSyntheticLambda5(13, tap))
            else -> detectTapGestures(onTap = NovaSpaceContentKtExternalSyntheticLambda5(14, tap))
        }
    }
}

// The optimized build types the composer as the runtime's internal ComposerImpl.
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/** Result and layout meta (kind 0) or game detail close control; `(Composer,Int)->Unit`. */
class NovaLibraryResultLambda : Function2<ComposerImpl, Int, Unit> {
    val kind: Int
    val index: Int

    /** The meta text for kind 0, the close callback otherwise. */
    val payload: Any

    /**
     * index holds the icon resource here, and the changed value is dropped.
     */
    constructor(text: String, iconResId: Int, changed: Int) {
        this.kind = 0
        this.index = iconResId
        this.payload = text
    }

    /**
     * Here index holds the caller's changed flags, which are or-ed with 1 before the close control
     * is composed.
     */
    constructor(onClose: () -> Unit, changed: Int) {
        this.kind = 1
        this.payload = onClose
        this.index = changed
    }

    /**
     * The casts hold because each constructor pairs its kind with the matching payload type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: ComposerImpl, changed: Int) {
        when (kind) {
            0 -> NovaSpaceUiState.NovaLibraryResultAndLayoutMeta(
                index,
                payload as String,
                composer,
                AnchoredGroupPath.updateChangedFlags(385),
            )
            else -> NovaHaptics.NovaGameDetailCloseControl(
                payload as () -> Unit,
                composer,
                AnchoredGroupPath.updateChangedFlags(index or 1),
            )
        }
    }
}

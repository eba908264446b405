package com.calmerix.nova.ui

/** A no-argument action picked by [kind]; kind 1 resets the artwork studio's draft through its dispatch. */
class NovaSpaceChooserLambda0(val target: Any?, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            1 -> (target as (Any?) -> Any?).invoke(NovaArtworkStudioAction.EditingReset)
        }
    }
}

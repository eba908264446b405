/*
 * Turns one of four Polaris sync choices into a click callback; classId picks whether the engine
 * pushes the Nova profile with one of two messages, adopts the Polaris profile, or clears the
 * saved Polaris settings.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.pre.R

@Suppress("RemoveRedundantQualifierName")
public final class NovaLibraryPanelsKtExternalSyntheticLambda45(
    private val engine: NovaPolarisSyncEngine,
    private val classId: Int,
) : () -> Unit {
    /**
     * Any classId other than 0, 1 or 2, negatives included, reaches the last branch, which passes
     * null for all five inputs along with the cleared message.
     */
    override fun invoke(): Unit =
        when (classId) {
            0 -> engine.pushNovaProfile(R.string.nova_polaris_sync_matched_to_nova, true)
            1 -> engine.pushNovaProfile(R.string.nova_polaris_sync_saved_to_polaris, true)
            2 -> engine.usePolarisProfile()
            else ->
                engine.updatePolarisSettings(
                    urlInput = null,
                    clientNameInput = null,
                    discoveryTypeInput = null,
                    discoveryPortInput = null,
                    profileNameInput = null,
                    messageResId = R.string.nova_polaris_sync_cleared,
                )
        }
}

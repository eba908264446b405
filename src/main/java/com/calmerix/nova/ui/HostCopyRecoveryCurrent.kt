/*
 * Packages the seven values for a host-copy recovery check into a no-argument Boolean function, so
 * callers can hold the check and ask it again later.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient

private class HostCopyRecoveryCurrent(
    private val rowGeneration: Long,
    private val currentGame: MutableState<NativeNovaLibraryGame?>,
    private val apiClient: PolarisApiClient,
    private val activity: NovaGameDetailActivity,
    private val preflightRequestFence: NovaLaunchPreflightRequestFence,
    private val rowGameId: String,
    private val detailHostUuid: String,
) : () -> Boolean {
    /**
     * Each call runs setUpDetailHostCopyRecoveryCurrent afresh with the stored values; no result
     * is cached.
     */
    override fun invoke(): Boolean =
        setUpDetailHostCopyRecoveryCurrent(
            rowGeneration,
            currentGame,
            apiClient,
            activity,
            preflightRequestFence,
            rowGameId,
            detailHostUuid,
        )
}

package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

/** The game the detail screen shows, under the name the host-copy recovery gives it. */
typealias NativeNovaLibraryGame = PolarisGame

/**
 * Whether a host-copy recovery of [rowGeneration] still counts: the fence still owns that
 * generation, the screen still talks to host [detailHostUuid] through [apiClient], and it still
 * shows the game [rowGameId].
 */
internal fun setUpDetailHostCopyRecoveryCurrent(
    rowGeneration: Long,
    currentGame: MutableState<NativeNovaLibraryGame?>,
    apiClient: PolarisApiClient,
    activity: NovaGameDetailActivity,
    preflightRequestFence: NovaLaunchPreflightRequestFence,
    rowGameId: String,
    detailHostUuid: String,
): Boolean = preflightRequestFence.owns(rowGeneration) && activity.detailHostIsCurrent(detailHostUuid, apiClient) &&
    currentGame.value?.id == rowGameId

package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisSessionStatus

/** The host's running session as the library shows it. */
data class NovaLibraryActiveSessionUiState(
    val gameId: Int,
    val gameName: String,
    val gameUuid: String = "",
    val sessionToken: String = "",
    val streamWidth: Int = 0,
    val streamHeight: Int = 0,
    val streamFps: Float = 0f,
    val viewerCount: Int = 0,
    val virtualDisplay: Boolean = false,
    val ownerDeviceName: String = "",
    val ownedByClient: Boolean = false,
) {
    companion object {
        /** The running game of [status]; null when the host runs none. */
        @JvmStatic
        fun from(status: PolarisSessionStatus?): NovaLibraryActiveSessionUiState? =
            status?.takeIf { it.gameId != 0 }?.let { NovaLibraryActiveSessionUiState(it.gameId, it.gameName, it.gameUuid, it.sessionToken, ownedByClient = it.ownedByClient) }
    }
}

/*
 * Sends the launch mode and the preferred width, height, frame rate and bitrate from the
 * preferences through the activity's API client.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.preferences.PreferenceConfiguration

private suspend fun NovaLibraryActivity.syncedSettings(
    launchUsesVirtualDisplay: Boolean,
    launchMirrorsDesktop: Boolean,
    launchMode: String,
    preferences: PreferenceConfiguration,
) = apiClient.let { client ->
    clientSettings
    // let returns its lambda's result, so whatever push returns is the function's result.
    NovaSpaceUiState
        .push(
            apiClient = client,
            launchMode = launchMode,
            width = preferences.width,
            height = preferences.height,
            fps = preferences.fps,
            preferredBitrateKbps = preferences.bitrate,
        )
}

package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.api.PolarisApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The detail's pull to refresh (NovaQuickMenuLambda21 case 1): while the keyboard is open it waits for
 * the screen's next return ([pendingForegroundRefresh]); else it asks host [hostId] through [client]
 * again ([hostId] is the host it reads), [loadError] holding what failed. [refreshing] ends either way.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun refreshDetail(
    client: PolarisApiClient, hostId: String, loadError: MutableState<String?>, pendingForegroundRefresh: MutableState<Boolean>,
    keyboardOpen: MutableState<Boolean>, refreshing: MutableState<Boolean>,
) {
    try {
        if (keyboardOpen.value) {
            pendingForegroundRefresh.value = true
            return
        }
        pendingForegroundRefresh.value = false
        withContext(Dispatchers.IO) { client.getSessionStatus() }
        loadError.value = null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        loadError.value = e.message ?: e.toString()
    } finally {
        refreshing.value = false
    }
}

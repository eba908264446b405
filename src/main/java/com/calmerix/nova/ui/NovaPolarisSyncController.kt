package com.calmerix.nova.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import androidx.compose.runtime.snapshotFlow
import com.calmerix.nova.ui.panel.NovaPanelState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Holds the library's Polaris sync engine and the notice its panel shows. */
class NovaPolarisSyncController(
    @JvmField val context: Context,
    val apiClient: PolarisApiClient,
    val streamPcUuid: String?,
    val scope: CoroutineScope,
    val onLibraryChanged: (PolarisClientSettings?) -> Unit,
) {
    val engine = mutableStateOf<NovaPolarisSyncEngine?>(null)
    @JvmField val notice = mutableStateOf<NovaPolarisSyncNotice?>(null)

    /** Copies the engine's latest notice to the panel, through the notice setter for ready text. */
    fun onEngineStateChanged() {
        val latest = engine.value?.notice ?: return
        if (latest != notice.value) `NovaPolarisSyncController$$ExternalSyntheticLambda0`(this, 1).invoke(latest.message, latest.isError)
    }

    fun onEngineFinished() {
        engine.value = null
    }

    /** Keeps the engine while [panel] shows the sync page; once the page leaves, the engine closes. */
    suspend fun bindPanel(panel: NovaPanelState) {
        val shown = snapshotFlow { panel.entries.any { it.page.key == "library-polaris-sync" } }
        shown.first { it }
        shown.first { !it }
        engine.value?.close()
    }
}

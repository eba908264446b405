package com.calmerix.nova.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.calmerix.nova.GamePollWifiFactsLambda
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisClientSettings
import com.calmerix.nova.pre.R
import com.calmerix.nova.preferences.PreferenceConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Syncs Nova's stream profile with one Polaris host: keeps this device's Polaris settings for the
 * host (server URL, client name, discovery, profile name, virtual display scale, auto-sync), sends
 * Nova's profile to the host or takes the host's, and reports each result as a [notice].
 */
class NovaPolarisSyncEngine(
    val context: Context,
    val apiClient: PolarisApiClient,
    val streamPcUuid: String?,
    val scope: CoroutineScope,
    val onLibraryChanged: (PolarisClientSettings?) -> Unit,
    val onStateChanged: () -> Unit,
    val onFinished: () -> Unit,
) {
    @Volatile var closed = false
    val lifecycleGeneration = generations++
    private val writeAuthority = NovaClientSettingsWriteAuthority()
    private val prefs = context.getSharedPreferences("nova_polaris_sync_$streamPcUuid", Context.MODE_PRIVATE)
    var hostSettings: PolarisClientSettings? by mutableStateOf(null)
    var notice: NovaPolarisSyncNotice? by mutableStateOf(null)

    /** Starts from the host settings the library read; with auto-sync on, Nova's profile goes to the host. */
    fun start(clientSettings: PolarisClientSettings?) {
        hostSettings = clientSettings
        if (prefs.getBoolean("auto_sync", false)) pushNovaProfile(R.string.nova_polaris_sync_saved_to_polaris, false)
    }

    /** The profile name set for this host, or null. */
    val profileName: String? get() = prefs.getString("profile_name", null)

    fun updatePolarisSettings(url: String) = edit { putString("url", url) }

    /** Sets every Polaris setting at once (null clears it) and says [messageResId]. */
    fun updatePolarisSettings(
        urlInput: String?, clientNameInput: String?, discoveryTypeInput: String?, discoveryPortInput: Int?,
        profileNameInput: String?, messageResId: Int,
    ) {
        edit {
            putString("url", urlInput).putString("client_name", clientNameInput).putString("discovery_type", discoveryTypeInput)
                .putString("discovery_port", discoveryPortInput?.toString()).putString("profile_name", profileNameInput)
        }
        report(context.getString(messageResId), false)
    }

    fun setVirtualDisplayScale(scale: Double?) = edit { if (scale == null) remove("virtual_display_scale") else putFloat("virtual_display_scale", scale.toFloat()) }

    fun setAutoSync(enabled: Boolean?) = edit { putBoolean("auto_sync", enabled == true) }

    /** Sends Nova's stream profile to the host; [showNotice] says [messageResId] when the host took it. */
    fun pushNovaProfile(messageResId: Int, showNotice: Boolean) {
        scope.launch {
            val p = PreferenceConfiguration.readPreferences(context)
            val body = JSONObject().put("width", p.width).put("height", p.height).put("fps", p.fps).put("bitrate_kbps", p.bitrate)
                .put("profile_name", prefs.getString("profile_name", null)).put("client_name", prefs.getString("client_name", null))
                .put("virtual_display_scale", prefs.getFloat("virtual_display_scale", 1f).toDouble())
            val sent = withContext(Dispatchers.IO) { live() && apiClient.sendClientSettingsSnapshot(body) }
            if (!live()) return@launch
            if (!sent) report(context.getString(R.string.nova_polaris_sync_failed), true)
            else if (showNotice) report(context.getString(messageResId), false)
        }
    }

    /** Takes the host's profile: reads its client settings and hands them to the library. */
    fun usePolarisProfile() {
        scope.launch {
            val settings = withContext(Dispatchers.IO) { runCatching { apiClient.getClientSettings() }.getOrNull() }
            if (closed) return@launch
            if (settings == null) return@launch report(context.getString(R.string.nova_polaris_sync_failed), true)
            hostSettings = settings
            onLibraryChanged(settings)
            report(context.getString(R.string.nova_polaris_sync_matched_to_polaris), false)
        }
    }

    fun close() {
        closed = true
        writeAuthority.active.set(false)
        onFinished()
    }

    /** A write counts only while the engine is open and its write authority active (GamePollWifiFactsLambda kind 1). */
    private fun live() = GamePollWifiFactsLambda(this, lifecycleGeneration, writeAuthority)() as Boolean

    private fun edit(change: android.content.SharedPreferences.Editor.() -> Unit) {
        prefs.edit().apply(change).apply()
        onStateChanged()
    }

    private fun report(message: String, isError: Boolean) {
        notice = NovaPolarisSyncNotice(message, isError)
        onStateChanged()
    }

    private companion object {
        var generations = 0L
    }

    /** Sets the screen this device adds on the host ("" for none) and its scale. */
    fun setVirtualDisplayMode(mode: String, scale: Double) = edit { putString("virtual_display_mode", mode).putFloat("virtual_display_scale", scale.toFloat()) }

    /**
     * Sets the host's settings for this device (url, display mode, discovery type and port, bitrate; null clears
     * each) and says [messageResId] (0: nothing). A host copy's write ([onRemember]/[onFallback] given) also sends the
     * display mode and bitrate to the host under [authority]: [onRemember] follows when the host took them and
     * [onAccepted] still holds, else [onFallback].
     */
    fun updatePolarisSettings(
        urlInput: String?, displayModeInput: String?, discoveryTypeInput: String?, discoveryPortInput: Int?, bitrateKbpsInput: Int?,
        messageResId: Int, isError: Boolean, onAccepted: Any?, onRemember: Any?, onFallback: Any?, authority: Any?,
    ) {
        edit {
            putString("url", urlInput).putString("virtual_display_mode", displayModeInput).putString("discovery_type", discoveryTypeInput)
                .putString("discovery_port", discoveryPortInput?.toString()).putString("bitrate_kbps", bitrateKbpsInput?.toString())
        }
        if (messageResId != 0) report(context.getString(messageResId), isError)
        @Suppress("UNCHECKED_CAST")
        if (onRemember != null || onFallback != null) copyToHost(displayModeInput, bitrateKbpsInput, onAccepted as? () -> Boolean,
            onRemember as? (Any?) -> Unit, onFallback as? (Any?) -> Unit, authority as? NovaClientSettingsWriteAuthority)
    }

    /** Whether a host copy of this engine is on its way to the host. */
    @Volatile var busy = false

    /** The host this engine writes to. */
    val serverUuid: String? get() = streamPcUuid

    private fun copyToHost(displayMode: String?, bitrateKbps: Int?, accepted: (() -> Boolean)?, remember: ((Any?) -> Unit)?,
        fallback: ((Any?) -> Unit)?, authority: NovaClientSettingsWriteAuthority?) {
        busy = true
        scope.launch {
            val body = JSONObject().put("display_mode", displayMode).put("bitrate_kbps", bitrateKbps)
            val sent = try {
                withContext(Dispatchers.IO) { authority?.active?.get() != false && live() && apiClient.sendClientSettingsSnapshot(body) }
            } finally {
                busy = false
            }
            if (sent && accepted?.invoke() != false) remember?.invoke(body) else fallback?.invoke(null)
        }
    }
}

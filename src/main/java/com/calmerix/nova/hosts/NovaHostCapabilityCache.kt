package com.calmerix.nova.hosts

import android.content.Context
import android.content.SharedPreferences
import com.calmerix.nova.ui.NovaSteamLaunchModeIntentTracker
import org.json.JSONException
import org.json.JSONObject

// Persists host evidence together with the certificate fingerprint it was observed with.
internal class NovaHostCapabilityCache(context: Context) {
    private val prefs = context.getSharedPreferences(
        "nova_host_capabilities",
        Context.MODE_PRIVATE
    )
    internal val clock: () -> Long = System::currentTimeMillis

    fun forget(uuid: String) {
        if (uuid.isNotBlank() && prefs.contains(uuid)) {
            prefs.edit().remove(uuid).apply()
        }
    }

    private companion object {
        /**
         * Certificate fingerprints must be exactly 64 lowercase hex digits; uppercase is rejected.
         */
        private val FINGERPRINT = Regex("[0-9a-f]{64}")

        // Returns null for malformed entries or entries of another format version.
        private fun decode(raw: String?): NovaSteamLaunchModeIntentTracker? {
            if (raw == null) return null
            return try {
                val value = JSONObject(raw)
                // A missing "v" reads as -1, so unversioned entries are dropped like other
                // versions.
                if (value.optInt("v", -1) != 1) return null
                val certificate = value.getString("cert").takeIf(FINGERPRINT::matches) ?: return null
                // A missing "at" throws and is caught below; zero or negative times are rejected.
                val at = value.getLong("at").takeIf { it > 0L } ?: return null
                val evidence = fromJson(value.optJSONObject("evidence")) ?: return null
                NovaSteamLaunchModeIntentTracker().apply {
                    pendingMode = certificate
                    generation = at
                    confirmedMode = evidence
                }
            } catch (_: JSONException) {
                // Only JSON errors become null; any other exception propagates to the caller.
                null
            }
        }

    }
}

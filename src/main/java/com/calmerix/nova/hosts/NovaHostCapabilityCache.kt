/*
 * Keeps per-host evidence in private shared preferences keyed by uuid and rebuilds it from stored
 * JSON. An entry holds a version, a SHA-256 certificate fingerprint, an observation time and an
 * evidence object. decode checks each of these and yields null rather than a partial object.
 * fingerprint makes the hex form that decode accepts.
 */
package com.calmerix.nova.hosts

import android.content.Context
import android.content.SharedPreferences
import com.calmerix.nova.ui.NovaSteamLaunchModeIntentTracker
import java.security.MessageDigest
import java.security.cert.X509Certificate
import org.json.JSONException
import org.json.JSONObject

// Persists host evidence together with the certificate fingerprint it was observed with.
internal class NovaHostCapabilityCache(context: Context) {
    internal val prefs = context.getSharedPreferences(
        "nova_host_capabilities",
        Context.MODE_PRIVATE
    )
    internal val clock: () -> Long = System::currentTimeMillis

    fun forget(uuid: String) {
        // Blank uuids and absent keys are skipped, so no edit is made for them.
        if (uuid.isNotBlank() && prefs.contains(uuid)) {
            prefs.edit().remove(uuid).apply()
        }
    }

    internal companion object {
        /**
         * 64 lowercase hex digits, which is a 32-byte SHA-256 digest written in hex.
         */
        private val FINGERPRINT = Regex("[0-9a-f]{64}")

        // Returns null for malformed entries or entries of another format version.
        fun decode(raw: String?): NovaSteamLaunchModeIntentTracker? {
            if (raw == null) return null
            return try {
                val value = JSONObject(raw)
                // A missing "v" reads as -1, so an entry without a version is rejected like any
                // other version.
                if (value.optInt("v", -1) != 1) return null
                val certificate = value.getString("cert").takeIf(FINGERPRINT::matches) ?: return null
                val at = value.getLong("at").takeIf { it > 0L } ?: return null
                val evidence = fromJson(value.optJSONObject("evidence")) ?: return null
                // The fingerprint goes into pendingMode, the timestamp into generation and the
                // evidence into confirmedMode.
                NovaSteamLaunchModeIntentTracker().apply {
                    pendingMode = certificate
                    generation = at
                    confirmedMode = evidence
                }
            } catch (_: JSONException) {
                null
            }
        }

        // The evidence object as PcViewCallbacks writes it; optional keys stay null when absent.
        private fun fromJson(json: JSONObject?): NovaHostEvidence? {
            if (json == null) return null
            return NovaHostEvidence(
                json.getBoolean("paired"),
                if (json.has("permission")) json.getLong("permission") else null,
                if (json.has("vdCapable")) json.getBoolean("vdCapable") else null,
                if (json.has("vdDriverReady")) json.getBoolean("vdDriverReady") else null,
                json.getInt("commands"),
            )
        }

        /**
         * The name is fully qualified so the call reaches the top-level function instead of
         * recursing into this companion member of the same name.
         */
        fun fingerprint(certificate: X509Certificate?): String? = com.calmerix.nova.hosts.fingerprint(certificate)
    }
}

/** SHA-256 of the certificate's encoding in lowercase hex, the form the cache's FINGERPRINT accepts. */
internal fun fingerprint(certificate: X509Certificate?): String? =
    certificate?.let { cert -> MessageDigest.getInstance("SHA-256").digest(cert.encoded).joinToString("") { "%02x".format(it) } }

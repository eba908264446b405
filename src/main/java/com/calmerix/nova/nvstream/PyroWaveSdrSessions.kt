/*
 * Decides whether a resume launch matches a session recorded in private SharedPreferences.
 * appliesToResume first filters the intent's flags. It then hashes the peer certificate
 * fingerprint and UniqueId into an owner key. Next it hashes the owner, app id, UUID and token
 * into a session value. Finally it compares that value with the string stored under the owner key.
 */
package com.calmerix.nova.nvstream

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.calmerix.nova.hosts.NovaHostCapabilityCache
import com.calmerix.nova.manager.WorkerLaunchContract
import com.calmerix.nova.preferences.PreferenceConfiguration.FormatOption

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.cert.X509Certificate

internal class PyroWaveSdrSessions(context: Context) {
    private val records: SharedPreferences = context.getSharedPreferences(
        "nova_pyrowave_sdr_sessions",
        Context.MODE_PRIVATE
    )

    fun appliesToResume(
        launchIntent: Intent,
        peerCertificate: X509Certificate?,
        requestedSurfaceMode: FormatOption?
    ): Boolean {
        val appId = launchIntent.getIntExtra("AppId", 0)
        val appUuid = launchIntent.getStringExtra("AppUUID")
        // Only a forced-PyroWave, owned, non-watch-only resume of a non-profile app qualifies.
        // Every other case returns false before any hashing.
        if (requestedSurfaceMode != FormatOption.FORCE_PYROWAVE ||
            !launchIntent.getBooleanExtra("ResumeExisting", false) ||
            !launchIntent.getBooleanExtra("ExpectedSessionOwned", false) ||
            launchIntent.getBooleanExtra("WatchOnly", false) ||
            WorkerLaunchContract.isProfileApp(appUuid ?: appId.toString())
        ) {
            return false
        }
        val uniqueId = launchIntent.getStringExtra("UniqueId")
        val sessionToken = launchIntent.getStringExtra("ExpectedSessionToken")
        val owner = owner(peerCertificate, uniqueId) ?: return false
        val session = session(appId, owner, appUuid, sessionToken) ?: return false
        // A missing record gives null, which never equals the non-null session hash.
        return records.getString(owner, null) == session
    }

    companion object {
        val lock = Any()

        /**
         * Returns null when the certificate yields no fingerprint or uniqueId is null or blank.
         */
        fun owner(certificate: X509Certificate?, uniqueId: String?): String? {
            val peer = NovaHostCapabilityCache.fingerprint(certificate)
                ?: return null
            if (uniqueId.isNullOrBlank()) return null
            return fingerprint(peer, uniqueId)
        }

        fun session(
            appId: Int,
            owner: String,
            appUuid: String?,
            sessionToken: String?
        ): String? {
            // Needs a non-blank token and a positive appId. An appId of 0, the intent default,
            // therefore never matches.
            if (sessionToken.isNullOrBlank() || appId <= 0) return null
            return fingerprint(owner, appId.toString(), appUuid.orEmpty(), sessionToken)
        }

        // Each part is length-prefixed so that different splits of the same text hash differently.
        fun fingerprint(vararg parts: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            parts.forEach { part ->
                val bytes = part.toByteArray(Charsets.UTF_8)
                // ByteBuffer writes the length big-endian. For example, parts "ab","c" feed
                // 00000002 a b 00000001 c, while "a","bc" feed 00000001 a 00000002 b c.
                digest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(bytes.size).array())
                digest.update(bytes)
            }
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
            // string.
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}

/*
 * Settles hostname checks for TLS sessions. A peer that presents the pinned certificate is
 * accepted outright; otherwise the platform's default hostname verifier decides. classId picks
 * where the pin comes from: 0 reads PolarisApiClient.pinnedServerCert, and any other value reads
 * NvHTTP.serverCert, so target must be of the matching type or the cast throws.
 */
package com.calmerix.nova.api

import com.calmerix.nova.nvstream.http.NvHTTP

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

/** Accepts the pinned server certificate, otherwise falls back to the default hostname check. */
@Suppress("ConvertTryFinallyToUseCall", "RedundantNullableReturnType")
internal class PolarisApiClientHostnameVerifier(
    private val classId: Int,
    private val target: Any,
) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession): Boolean {
        return when (classId) {
            0 -> {
                val cert = (target as PolarisApiClient).pinnedServerCert
                if (
                    cert != null &&
                        try {
                            // singleOrNull makes the pin count only when the peer sent exactly one
                            // certificate; a chain of two or more falls through to the default
                            // check.
                            session.peerCertificates.singleOrNull() == cert
                        } catch (e: SSLPeerUnverifiedException) {
                            // An unverified peer only fails the pin test, and the default verifier
                            // still gets the final say.
                            false
                        }
                ) {
                    true
                } else {
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                }
            }
            else -> {
                if (
                    try {
                        val peerCertificates = session.peerCertificates
                        val serverCert = (target as NvHTTP).serverCert
                        // Unlike branch 0, this compares just the first certificate, so a longer
                        // chain can still match the pin.
                        serverCert != null && peerCertificates.firstOrNull() == serverCert
                    } catch (e: SSLPeerUnverifiedException) {
                        e.printStackTrace()
                        false
                    }
                ) {
                    true
                } else {
                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                }
            }
        }
    }
}

/*
 * Returns one of four values built from the same PolarisApiClient, chosen by classId. These are a
 * network connection for the launch capabilities, a dedicated HTTP client, a session-status read,
 * or a Steam page for "Streaming PC".
 */
package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.ui.NovaSteamPage

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool

/**
 * Suppliers built around a [PolarisApiClient], selected by [classId].
 */
class PcViewExternalSyntheticLambda78(
    private val polarisApiClient: PolarisApiClient,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val client = polarisApiClient
        when (classId) {
            0 -> return client.getNetworkConnection(client.launchCapabilities)
            1 -> {
                // Starts from clientForCall's settings with redirects off and 120-second call and
                // read timeouts. The result is rebuilt with its own pool of up to 5 idle
                // connections kept for 30 seconds.
                val builder = client.clientForCall().newBuilder()
                builder.followRedirects(false)
                builder.followSslRedirects(false)
                builder.callTimeout(120L, TimeUnit.SECONDS)
                builder.readTimeout(120L, TimeUnit.SECONDS)
                val clone = builder.build().newBuilder()
                clone.connectionPool(ConnectionPool(5, 30L, TimeUnit.SECONDS))
                return clone.build()
            }
            2 -> {
                // The status is read and discarded; the caller receives Unit.
                client.sessionStatus
                return Unit
            }
            else -> return NovaSteamPage(client, "Streaming PC")
        }
    }
}

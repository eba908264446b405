package com.calmerix.nova.nvstream.http

import com.calmerix.nova.api.EndCapturedSessionBody
import com.calmerix.nova.api.GamesPageFetcher
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisGamesPage
import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.freePort
import com.calmerix.nova.nvstream.http.PairingManager.PairState
import com.calmerix.nova.stubs.host.HostStandIn

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment


/** The host clients against the host PC stand-in: pairing, app list and games, session stop. */
@RunWith(RobolectricTestRunner::class)
class HostClientsTest {
    private val httpPort = freePort()
    private val httpsPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()

    @Before fun start() {
        // The apps are registered before start(), in the Desktop-then-Racer order that the list
        // assertions expect.
        host.addApp(1, "Desktop", 0x336699)
        host.addApp(7, "Racer", 0x993333)
        host.start()
    }

    @After fun stop() = host.stop()

    /**
     * With no certificate, the HTTPS port is passed as 0, as for a client that has not paired.
     */
    private fun http(cert: java.security.cert.X509Certificate? = null) =
        NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), if (cert == null) 0 else httpsPort, "client1", cert, AndroidCryptoProvider(context))

    private fun pair(clientPin: String, hostPin: String): NvHTTP {
        val http = http()
        host.submitPin(hostPin)
        val state = http.pm.pair(http.getServerInfo(true), clientPin, null, false)
        // Matching PINs must pair, and any mismatch must come back as PIN_WRONG rather than
        // FAILED.
        assertEquals(if (clientPin == hostPin) PairState.PAIRED else PairState.PIN_WRONG, state)
        return http
    }

    @Test fun pinPairingPinsTheHostCertificate() {
        val http = pair("4711", "4711")
        assertEquals(host.certificate(), http.pm.pairedCert)
        // The host now counts this device's client certificate as paired.
        assertTrue(host.isPaired(AndroidCryptoProvider(context).clientCertificate))
        // HTTPS with the pinned certificate now reports this client as paired.
        assertEquals(PairState.PAIRED, NvHTTP.getPairState(http(http.pm.pairedCert).getServerInfo(true)))
    }

    @Test fun wrongPinIsRefused() {
        pair("1234", "9999")
        assertFalse(host.isPaired(AndroidCryptoProvider(context).clientCertificate))
    }

    @Test fun oneTimeCodeAndTrustedAutoPairNeedNoPinAtTheHost() {
        // The one-time code "2468" with its passphrase lets the client pair without the host being
        // given a PIN first.
        host.offerOtp("2468", "open sesame")
        val otp = http()
        assertEquals(PairState.PAIRED, otp.pm.pair(otp.getServerInfo(true), "2468", "open sesame", false))
        val info = http().getServerInfo(true)
        assertTrue(info.contains("<TofuEnabled>0</TofuEnabled>"))
        // With the last argument true and the host reporting TofuEnabled 0, pairing fails; after
        // setTofu(true), the same kind of call pairs.
        assertEquals(PairState.FAILED, http().pm.pair(info, "0000", null, true))
        host.setTofu(true)
        assertEquals(PairState.PAIRED, http().pm.pair(http().getServerInfo(true), "0000", null, true))
    }

    @Test fun appListAndGamesPageComeFromTheHost() {
        val cert = pair("0042", "0042").pm.pairedCert
        assertEquals(listOf("Desktop", "Racer"), http(cert).getAppList().map { it.appName })
        val client = PolarisApiClient(context, "127.0.0.1", httpsPort, cert)
        // The result is cast to PolarisGamesPage, so any other result type would throw here.
        val page = GamesPageFetcher(client, 0).invoke(0) as PolarisGamesPage
        assertEquals(listOf("Desktop", "Racer"), page.games.map { it.title })
        assertEquals(2, page.total)
    }

    @Test fun sessionStopShowsInNextStatus() {
        val cert = pair("5555", "5555").pm.pairedCert
        val token = host.startSession(7, AndroidCryptoProvider(context).clientCertificate)
        val client = PolarisApiClient(context, "127.0.0.1", httpsPort, cert)
        assertTrue(client.getSessionStatus()!!.isSessionAlive())
        val body = JSONObject().put("session_token", token).toString().toRequestBody("application/json".toMediaTypeOrNull())
        // The stop request is built by hand and posted with the token in its JSON body, wrapped in
        // EndCapturedSessionBody.
        val request = Request.Builder().url("${client.baseUrl}/session/stop").post(EndCapturedSessionBody(body)).build()
        // use closes the response after the status check.
        client.executeNonRetryable(request).use { assertEquals(200, it.code) }
        val status = client.getSessionStatus()!!
        assertFalse(status.isSessionAlive())
        assertEquals("", status.sessionToken)
    }

    private companion object {
    }
}

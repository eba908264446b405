package com.calmerix.nova.api

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.widget.ImageView

import androidx.compose.runtime.mutableStateOf

import com.calmerix.nova.binding.crypto.AndroidCryptoProvider
import com.calmerix.nova.freePort
import com.calmerix.nova.network.HostConnectionEvidence
import com.calmerix.nova.nvstream.http.ComputerDetails
import com.calmerix.nova.nvstream.http.NvHTTP
import com.calmerix.nova.nvstream.http.PairingManager.PairState
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.stubs.host.HostStandIn
import com.calmerix.nova.ui.ArtworkImageLoader

import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.util.UUID

/** The later screens' Polaris calls against the host stand-in: artwork, network, launch profile, doctor, events. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostApiJobsTest {
    private val httpsPort = freePort()
    private val httpPort = freePort()
    private val host = HostStandIn(httpPort, httpsPort)
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var client: PolarisApiClient

    @Before fun start() {
        host.addApp(1, "Desktop", 0x336699)
        host.addApp(7, "Racer", 0x993333)
        host.start()
        val http = NvHTTP(ComputerDetails.AddressTuple("127.0.0.1", httpPort), 0, "client1", null, AndroidCryptoProvider(context))
        host.submitPin("1357")
        // Asserting the pairing result here stops the test on a failed pairing before the client
        // is built from pairedCert.
        assertEquals(PairState.PAIRED, http.pm.pair(http.getServerInfo(true), "1357", null, false))
        client = PolarisApiClient(context, "127.0.0.1", httpsPort, http.pm.pairedCert)
    }

    @After fun stop() = host.stop()

    /**
     * single() fails unless the search for "racer" returns exactly one game.
     */
    private fun racer(): PolarisGame = client.getGames("racer").single()

    private fun startSession() = host.startSession(7, AndroidCryptoProvider(context).clientCertificate)

    @Test fun coverAndHeroLoadIntoViews() {
        val cover = ImageView(context)
        val hero = ImageView(context)
        val game = mutableStateOf<PolarisGame?>(racer())
        // The loader built with 3 fills the cover view and the one built with 0 fills the hero
        // view, as the sizes asserted below show.
        ArtworkImageLoader(client, game, 3).invoke(cover)
        ArtworkImageLoader(client, game, 0).invoke(hero)
        val deadline = SystemClock.uptimeMillis() + 10_000
        // Waits up to 10 seconds of uptime for both drawables, sleeping so the loads on other
        // threads can finish and idling the looper so their results reach the views.
        while ((cover.drawable == null || hero.drawable == null) && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val poster = (cover.drawable as BitmapDrawable).bitmap
        assertEquals(60 to 90, poster.width to poster.height)
        // Pixel (30, 45) is the centre of the 60 by 90 poster, and its colour is app 7's 0x993333
        // with full alpha.
        assertEquals(0xFF993333.toInt(), poster.getPixel(30, 45))
        assertEquals(160, (hero.drawable as BitmapDrawable).bitmap.width)
    }

    @Test fun artworkCandidatesComeWithTrustedPreviews() {
        val candidate = client.searchArtworkCandidates(racer().id, "Racer").single()
        assertEquals("Racer" to 1.0, candidate.title to candidate.confidence)
        assertEquals(60, client.fetchArtworkCandidate(candidate)!!.width)
        // A candidate whose preview URL points at another host yields null instead of an image.
        assertNull(client.fetchArtworkCandidate(candidate.copy(posterPreviewUrl = "https://example.org/polaris/v1/games/7/x")))
    }

    @Test fun hostReportsADirectConnection() {
        val observation = client.getNetworkConnection(client.launchCapabilities)
        val evidence = observation.evaluate(System.currentTimeMillis(), SystemClock.elapsedRealtime())
        assertEquals(HostConnectionEvidence.Status.NOT_TAILSCALE, evidence.status)
        // Without launch capabilities the network call reports itself unsupported.
        assertFalse(client.getNetworkConnection(null).supported)
    }

    @Test fun launchProfileIsResolvedLearnedAndCleared() {
        assertEquals(PolarisLaunchHostKind.CURRENT_POLARIS, client.identifyLaunchHost())
        fun optimize() = client.getOptimization(
            serverId = "Pixel", gameId = "7", preference = "balanced", renderer = "auto", width = 1920, height = 1080, fps = 60f,
            cloudLocked = false, bitrateKbps = 400_000, prioritizeNetwork = false, enableHdr = false, displayRefreshHz = 60f,
            rendererPreference = "", codecPreference = "",
        )!!
        // The first call asks for 400000 kbps but resolves to 150000, and the second call reports
        // its source as learned, so the first call stored a profile.
        assertEquals(150_000, optimize().getJSONObject("resolved_profile").getInt("bitrate_kbps"))
        assertEquals("learned", optimize().getString("source"))
        assertEquals(true, client.clearOptimizerProfile("Pixel", "Racer"))
        // Clearing again returns false because the profile is already gone.
        assertEquals(false, client.clearOptimizerProfile("Pixel", "Racer"))
    }

    @Test fun doctorReadingIsExplainedForItsSessionOnly() = runBlocking {
        startSession()
        client.getSessionStatus()
        // getSessionStatus above fills the current doctor reading, whose scope ties it to the
        // session just started.
        val scope = client.doctorAiReadings.current.scope!!
        val text = client.explainDoctorReading(DoctorAiRequest(UUID.randomUUID().toString(), scope)) { true }!!.text!!
        assertTrue(text.likelyCause.contains("Racer"))
        // A reading of an earlier session gets no explanation.
        startSession()
        assertNull(client.explainDoctorReading(DoctorAiRequest(UUID.randomUUID().toString(), scope)) { true }!!.text)
    }

    @Test fun doctorActionRunsInTheCurrentSessionAndOffersUndo() {
        startSession()
        val status = client.getSessionStatus()!!
        val result = client.runDoctorAction("lower_bitrate", status.appSessionId, status.sessionGeneration)!!
        assertTrue(result.status && result.changed && result.scopeContractValid)
        assertEquals("undo_lower_bitrate", result.undoActionId)
        // With a generation one behind the current one, the action is refused with status false.
        val stale = client.runDoctorAction("lower_bitrate", status.appSessionId, status.sessionGeneration - 1)!!
        assertFalse(stale.status)
        assertEquals("The session has changed", stale.error)
    }

    @Test fun sessionEventIsPublishedAndDelivered() {
        startSession()
        var delivered = 0
        val events = PolarisEventSource(client) { delivered++ }
        // connect is passed the source's current generation, and the callback has run once by the
        // time it returns.
        events.connect(events.generation.get())
        assertEquals(1, delivered)
        assertEquals(7, client.sessionStatusUpdates.value!!.gameId)
    }
}

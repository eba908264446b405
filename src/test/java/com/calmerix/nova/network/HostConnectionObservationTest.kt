/*
 * Checks how a host's Tailscale report becomes connection evidence. A well-formed, current report
 * yields its status and transport; any other report yields a Reason saying why nothing is claimed.
 * An observation holds the body, whether the host supports the report, and the device time the
 * body arrived. evaluate and freshForMs take the host clock first and the device clock second.
 */
package com.calmerix.nova.network

import com.calmerix.nova.network.HostConnectionEvidence.Reason
import com.calmerix.nova.network.HostConnectionEvidence.Status
import com.calmerix.nova.network.HostConnectionEvidence.Transport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HostConnectionObservationTest {
    /**
     * Every report built here is schema 1 with a 30 000 ms max age, which the freshness window
     * caps at 10 000 ms.
     */
    private fun report(active: Boolean, transport: String, observedAt: Long, reason: String = "observed") =
        """{"tailscale":{"schema":1,"reason":"$reason","active":$active,"transport":"$transport","observed_at_ms":$observedAt,"max_age_ms":30000}}"""

    @Test
    fun aFreshTailscaleReportClaimsItsTransportUntilEitherClockAgesIt() {
        val observation = HostConnectionObservation(report(true, "direct", 1_000L), true, 5_000L)

        assertEquals(HostConnectionEvidence(Status.TAILSCALE, Transport.DIRECT, Reason.OBSERVED), observation.evaluate(2_000L, 8_000L))
        // Host window: 1 000 + min(30 000, 10 000) + 1; device window: 5 000 + 10 001.
        assertEquals(3_001L, observation.freshForMs(2_000L, 12_000L))
        // Reaching the end of either window, 15 001 on the device clock or 11 001 on the host
        // clock, makes the report STALE, and freshForMs then returns null.
        assertEquals(Reason.STALE, observation.evaluate(2_000L, 15_001L).reason)
        assertEquals(Reason.STALE, observation.evaluate(11_001L, 8_000L).reason)
        assertNull(observation.freshForMs(11_001L, 8_000L))
    }

    @Test
    fun reportsThatClaimNothingSayWhy() {
        // Here the body arrived at device time 0, and evaluation runs at host 2 000 and device 0,
        // well inside the window for a report observed at 1 000.
        fun reason(body: String?, supported: Boolean = true) =
            HostConnectionObservation(body, supported, 0L).evaluate(2_000L, 0L)

        assertEquals(Reason.HOST_UNSUPPORTED, reason(report(true, "direct", 1_000L), supported = false).reason)
        assertEquals(Reason.REQUEST_FAILED, reason(null).reason)
        assertEquals(Reason.PEER_IDLE, reason(report(true, "direct", 1_000L, "peer_idle")).reason)
        // An observed_at_ms of 3 000 is later than the host clock of 2 000.
        assertEquals(Reason.FROM_THE_FUTURE, reason(report(true, "derp", 3_000L)).reason)
        // An active report with transport unknown is INCONSISTENT, while a transport name the code
        // does not know, such as carrier_pigeon, is UNRECOGNIZED.
        assertEquals(Reason.INCONSISTENT, reason(report(true, "unknown", 1_000L)).reason)
        assertEquals(Reason.UNRECOGNIZED, reason(report(false, "carrier_pigeon", 1_000L)).reason)
        assertEquals(Reason.UNSUPPORTED_SCHEMA, reason("""{"tailscale":{"schema":2}}""").reason)
        // An inactive report with transport unknown is a consistent claim and is read as
        // NOT_TAILSCALE.
        assertEquals(
            HostConnectionEvidence(Status.NOT_TAILSCALE, Transport.UNKNOWN, Reason.OBSERVED),
            reason(report(false, "unknown", 1_000L)),
        )
    }
}

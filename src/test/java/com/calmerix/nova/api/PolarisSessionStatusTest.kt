package com.calmerix.nova.api

import com.calmerix.nova.api.PolarisSessionStatus.DoctorStatus
import com.calmerix.nova.api.PolarisSessionStatus.EvidenceItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Builds one session status whose doctor block matches its app session id and generation, then
 * shows that evidence is actionable only when its level is not "ok" and the status's generation
 * still equals the doctor's.
 */
class PolarisSessionStatusTest {
    @Test
    fun doctorEvidenceCountsOnlyForThisSessionAndGeneration() {
        val warn = EvidenceItem("frame_pacing", "warning")
        val doctor = DoctorStatus(true, "app-1", 2, listOf(warn))
        val status = PolarisSessionStatus(state = "running", appSessionId = "app-1", sessionGeneration = 2, doctor = doctor)
        assertTrue(status.doctorEvidenceIsActionable(warn))
        assertFalse(status.doctorEvidenceIsActionable(EvidenceItem("frame_pacing", "ok")))
        assertFalse(status.copy(sessionGeneration = 3).doctorEvidenceIsActionable(warn))
    }
}

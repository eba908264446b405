/*
 * Checks how host evidence maps each feature to a state. The evidence is a paired flag, a
 * permission bit mask, two setup flags and a command count. A cached capability entry decodes only
 * when it has the exact stored shape, and otherwise gives null.
 */
package com.calmerix.nova.hosts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NovaHostEvidenceTest {
    @Test
    fun aHostsFeaturesFollowPairingPermissionAndSetUp() {
        // Every permission bit is set and both setup flags are true, yet an unpaired host still
        // gives PAIR_FIRST, so pairing is checked before anything else.
        val unpaired = NovaHostEvidence(false, 0xffff_ffffL, true, true, 3)
        assertEquals(NovaHostFeatureState.PAIR_FIRST, unpaired.state(NovaHostFeature.LAUNCH))

        val host = NovaHostEvidence(true, NovaHostFeature.LAUNCH.permissionMask or NovaHostFeature.HOST_COMMANDS.permissionMask, true, false, 0)
        assertEquals(NovaHostFeatureState.SUPPORTED, host.state(NovaHostFeature.LAUNCH))
        // WATCH needs bit 25 as well as LAUNCH's bit.
        assertEquals(NovaHostFeatureState.SUPPORTED, host.state(NovaHostFeature.WATCH))
        assertEquals(NovaHostFeatureState.NEEDS_PERMISSION, host.state(NovaHostFeature.CLIPBOARD_SEND))
        // The permission bit is present but the command count is 0, which gives NONE_SET_UP rather
        // than SUPPORTED.
        assertEquals(NovaHostFeatureState.NONE_SET_UP, host.state(NovaHostFeature.HOST_COMMANDS))
        // VIRTUAL_DISPLAY answers HOST_SETUP here, where the fourth constructor argument is false.
        assertEquals(NovaHostFeatureState.HOST_SETUP, host.state(NovaHostFeature.VIRTUAL_DISPLAY))

        val silent = NovaHostEvidence(true, null, null, null, 2)
        // With the permission null, two configured commands are enough for SUPPORTED, while
        // MOUSE_INPUT and VIRTUAL_DISPLAY read NOT_REPORTED.
        assertEquals(NovaHostFeatureState.SUPPORTED, silent.state(NovaHostFeature.HOST_COMMANDS))
        assertEquals(NovaHostFeatureState.NOT_REPORTED, silent.state(NovaHostFeature.MOUSE_INPUT))
        assertEquals(NovaHostFeatureState.NOT_REPORTED, silent.state(NovaHostFeature.VIRTUAL_DISPLAY))
    }

    @Test
    fun cachedEntriesDecodeOnlyInTheStoredShape() {
        val cert = "ab".repeat(32)
        val entry = NovaHostCapabilityCache.decode(
            """{"v":1,"cert":"$cert","at":1000,"evidence":{"paired":true,"commands":2,"permission":16777216}}""",
        )!!
        assertEquals(cert, entry.pendingMode)
        assertEquals(1000L, entry.generation)
        // 16777216 is 1 shl 24, and evidence keys left out of the JSON decode as null.
        assertEquals(NovaHostEvidence(true, 1L shl 24, null, null, 2), entry.confirmedMode)

        // Each rejected variant breaks one rule: an uppercase cert, an "at" of 0, and evidence
        // without "paired".
        assertNull(NovaHostCapabilityCache.decode("""{"v":1,"cert":"${cert.uppercase()}","at":1000,"evidence":{"paired":true,"commands":2}}"""))
        assertNull(NovaHostCapabilityCache.decode("""{"v":1,"cert":"$cert","at":0,"evidence":{"paired":true,"commands":2}}"""))
        assertNull(NovaHostCapabilityCache.decode("""{"v":1,"cert":"$cert","at":5,"evidence":{"commands":2}}"""))
    }
}

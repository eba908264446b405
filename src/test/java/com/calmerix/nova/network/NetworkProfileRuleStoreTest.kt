/*
 * Checks that the rule store reads a host's rules from the JSON saved under "host:" plus the host
 * id in the nova_network_profile_rules preferences. A wrong version, a wrongly typed flag or
 * damaged entries give a reduced or empty result instead of an error.
 */
package com.calmerix.nova.network

import android.content.Context
import com.calmerix.nova.NovaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkProfileRuleStoreTest {
    private val activity = Robolectric.buildActivity(NovaActivity::class.java).create().get()

    /**
     * The raw JSON is committed before the store is built, so load sees it just as if an earlier
     * run had saved it.
     */
    private fun store(json: String): NetworkProfileRuleStore {
        activity.getSharedPreferences("nova_network_profile_rules", Context.MODE_PRIVATE)
            .edit().putString("host:pc-1", json).commit()
        return NetworkProfileRuleStore(activity)
    }

    private val rule = """{"profile":"p-wifi","transport":"wifi","metered":"no","vpn":"any","host_connection":"tailscale"}"""

    @Test
    fun aHostsSavedRulesLoadWithTheirConditions() {
        val rules = store("""{"v":1,"enabled":true,"rules":[$rule]}""").load("pc-1")

        assertTrue(rules.enabled)
        assertEquals(
            listOf(NetworkProfileRule("p-wifi", TransportCondition.WIFI, YesNoCondition.NO, YesNoCondition.ANY, HostConnectionCondition.TAILSCALE)),
            rules.rules,
        )
    }

    @Test
    fun damagedEntriesAreSkippedAndOnlyVersionOneWithABooleanTrueEnables() {
        val broken = """{"profile":"p","transport":"satellite","metered":"no","vpn":"no","host_connection":"any"}"""
        // Eight entries with the unknown transport "satellite" are followed by one valid rule,
        // nine entries in all.
        val nine = (List(8) { broken } + rule).joinToString(",")

        val capped = store("""{"v":1,"enabled":"true","rules":[$nine]}""").load("pc-1")
        // The string "true" does not enable the rules, and even the valid ninth rule is missing
        // from the loaded list.
        assertFalse(capped.enabled)
        assertEquals(emptyList<NetworkProfileRule>(), capped.rules)

        // A version other than 1, or a blank host id, gives HostNetworkRules.NONE.
        assertEquals(HostNetworkRules.NONE, store("""{"v":2,"enabled":true,"rules":[$rule]}""").load("pc-1"))
        assertEquals(HostNetworkRules.NONE, store("""{"v":1,"enabled":true,"rules":[$rule]}""").load(" "))
    }
}

/*
 * Stores each host's network profile rules as versioned JSON in private shared preferences, under
 * one key per host uuid. save writes version 1 with at most 8 rules. load reads the same shape
 * back, skips any entry with a missing or unknown field, and returns no rules on blank, malformed
 * or other-version data.
 */
package com.calmerix.nova.network

import android.content.Context
import com.calmerix.nova.NovaActivity
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class NetworkProfileRuleStore(activity: NovaActivity) {
    private val prefs = activity.getSharedPreferences("nova_network_profile_rules", Context.MODE_PRIVATE)

    /** Rules for [hostUuid]; a missing host id or an unknown version degrades to no rules. */
    fun load(hostUuid: String?): HostNetworkRules {
        if (hostUuid.isNullOrBlank()) return HostNetworkRules.NONE
        // The key format must match the one save uses.
        val raw = prefs.getString("host:" + hostUuid, null)
        if (raw.isNullOrBlank()) return HostNetworkRules.NONE
        // Malformed JSON is caught here and treated as no rules.
        val root = runCatching { JSONObject(raw) }.getOrNull() ?: return HostNetworkRules.NONE
        if (root.optInt("v", -1) != 1) return HostNetworkRules.NONE

        val arr = root.optJSONArray("rules") ?: JSONArray()
        val out = ArrayList<NetworkProfileRule>()
        // The cap of 8 counts entries examined, not entries kept. If entry 3 is invalid, only 7
        // rules come back, even when a ninth valid entry is stored.
        for (index in 0 until minOf(arr.length(), 8)) {
            val entry = arr.optJSONObject(index) ?: continue
            val profile = (entry.opt("profile") as? String)?.takeIf { it.isNotBlank() } ?: continue
            val transport =
                TransportCondition.entries
                    .firstOrNull { it.wire == entry.opt("transport") as? String } ?: continue
            val metered =
                YesNoCondition.fromWire(entry.opt("metered") as? String) ?: continue
            val vpn = YesNoCondition.fromWire(entry.opt("vpn") as? String) ?: continue
            val hostConnection =
                HostConnectionCondition.entries
                    .firstOrNull { it.wire == entry.opt("host_connection") as? String } ?: continue
            out.add(NetworkProfileRule(profile, transport, metered, vpn, hostConnection))
        }
        // Only a stored JSON boolean true enables the rules. A missing value or the string "true"
        // counts as false.
        return HostNetworkRules(root.opt("enabled") == true, out)
    }

    /** Stores [rules] for [hostUuid] as version 1, at most 8 rules. */
    fun save(hostUuid: String, rules: HostNetworkRules) {
        val arr = JSONArray()
        rules.rules.take(8).forEach {
            arr.put(JSONObject().put("profile", it.profileUuid).put("transport", it.transport.wire).put("metered", it.metered.wire)
                .put("vpn", it.novaVpn.wire).put("host_connection", it.hostConnection.wire))
        }
        // Replaces the host's whole entry. apply() queues the write without waiting for it to
        // finish.
        prefs.edit().putString("host:" + hostUuid, JSONObject().put("v", 1).put("enabled", rules.enabled).put("rules", arr).toString()).apply()
    }
}

package com.calmerix.nova.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Picks the launch profile from a host's network rules, and tells whether the pick changed before launch. */
object NetworkLaunchProfileGate {
    /**
     * Only two outcomes: any result that is not PROCEED is PLAN_CHANGED.
     */
    enum class Decision { PROCEED, PLAN_CHANGED }

    /** The device's network now; [hostConnection] comes from the host's connection report. */
    @JvmStatic
    fun snapshot(context: Context, hostConnection: HostConnectionEvidence.Status): NetworkSnapshot {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        val transport = when {
            caps == null -> null
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> LinkTransport.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> LinkTransport.ETHERNET
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> LinkTransport.CELLULAR
            else -> null
        }
        return NetworkSnapshot(transport, cm?.isActiveNetworkMetered, caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN), hostConnection)
    }

    /** The first enabled rule whose conditions all hold; an unknown fact only satisfies ANY. */
    @JvmStatic
    fun match(rules: HostNetworkRules, now: NetworkSnapshot): NetworkRuleMatch? {
        if (!rules.enabled) return null
        fun yesNo(c: YesNoCondition, v: Boolean?) = c == YesNoCondition.ANY || (v != null && v == (c == YesNoCondition.YES))
        return rules.rules.withIndex().firstOrNull { (_, r) ->
            (r.transport == TransportCondition.ANY || r.transport.name == now.transport?.name) &&
                yesNo(r.metered, now.metered) && yesNo(r.novaVpn, now.novaVpn) &&
                (r.hostConnection == HostConnectionCondition.ANY || now.hostConnection == HostConnectionEvidence.Status.TAILSCALE)
        }?.let { NetworkRuleMatch(it.index, it.value) }
    }

    /** A matching rule's profile, else the active profile. */
    @JvmStatic
    fun choose(rules: HostNetworkRules, now: NetworkSnapshot, activeProfileUuid: String?): NetworkLaunchProfileChoice =
        match(rules, now)?.let { NetworkLaunchProfileChoice(it.rule.profileUuid, NetworkLaunchProfileChoice.Source.RULE, it) }
            ?: NetworkLaunchProfileChoice(activeProfileUuid, NetworkLaunchProfileChoice.Source.ACTIVE, null)

    /** Whether the profile shown before launch is still the one the network picks. */
    @JvmStatic
    fun decide(shown: NetworkLaunchProfileChoice, now: NetworkLaunchProfileChoice): Decision =
        if (shown.profileUuid == now.profileUuid) Decision.PROCEED else Decision.PLAN_CHANGED
}

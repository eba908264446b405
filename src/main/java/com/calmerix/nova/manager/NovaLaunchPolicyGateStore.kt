package com.calmerix.nova.manager

import java.util.concurrent.TimeUnit

/**
 * Launch decisions waiting for the stream activity, by the one-time token handed to it. An entry
 * holds the fingerprint of the launch it was made for and lapses after [lifetimeNanos].
 */
object NovaLaunchPolicyGateStore {
    @JvmField val entries = HashMap<String, Entry>()
    @JvmField val lifetimeNanos = TimeUnit.MINUTES.toNanos(2)

    class Decision(
        val manualBitrateMaximumKbps: Int,
        val optimization: String?,
        val profilePreference: String,
        val resolvedProfileTrusted: Boolean,
    )

    class Entry(val fingerprint: String, val decision: Decision, val expiresAtNanos: Long)

    /** Takes the decision under [token] out of the store; null when it lapsed or was made for another launch. */
    @JvmStatic
    fun consume(token: String, fingerprint: String): Decision? = synchronized(this) {
        val entry = entries.remove(token) ?: return null
        entry.decision.takeIf { entry.fingerprint == fingerprint && entry.expiresAtNanos > System.nanoTime() }
    }
}

/*
 * Holds an on/off flag together with a list of network profile rules, plus one shared disabled
 * default.
 */
package com.calmerix.nova.network

/**
 * As a data class, two instances with the same flag and equal rules lists compare equal.
 */
public data class HostNetworkRules(
    public val enabled: Boolean,
    val rules: List<NetworkProfileRule>
) {
    public companion object {
        /** Disabled, with no rules. */
        @JvmField
        public val NONE: HostNetworkRules = HostNetworkRules(false, emptyList())
    }
}

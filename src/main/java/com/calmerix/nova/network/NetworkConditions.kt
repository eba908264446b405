package com.calmerix.nova.network

/** The link a rule asks for; [wire] is its key in the stored rules. */
enum class TransportCondition(val wire: String) {
    ANY("any"),
    WIFI("wifi"),
    ETHERNET("ethernet"),
    CELLULAR("cellular"),
}

/** A yes/no condition of a rule (metered, Nova VPN), or either. */
enum class YesNoCondition(val wire: String) {
    ANY("any"),
    YES("yes"),
    NO("no");

    companion object {
        /** The condition stored as [wire], or null for a missing or unknown value. */
        @JvmStatic
        fun fromWire(wire: String?): YesNoCondition? = entries.firstOrNull { it.wire == wire }
    }
}

/** The host connection a rule asks for: any, or a Tailscale path. */
enum class HostConnectionCondition(val wire: String) {
    ANY("any"),
    TAILSCALE("tailscale"),
}

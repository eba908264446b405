/*
 * Records the profile uuid to launch with and how it was picked, optionally with the matched rule
 * and revision.
 */
package com.calmerix.nova.network

data class NetworkLaunchProfileChoice(
    val profileUuid: String?,
    val source: Source,
    val match: NetworkRuleMatch?,
    val profileRevision: Map<String, Any?>? = null,
) {
    enum class Source {
        ACTIVE,
        RULE,
        OVERRIDE,
        OVERRIDE_ACTIVE,
    }
}

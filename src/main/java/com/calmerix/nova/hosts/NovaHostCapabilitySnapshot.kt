/*
 * Pairs host evidence with a freshness flag and its observation time; HEADLINE_ORDER fixes three
 * headline features in order.
 */
package com.calmerix.nova.hosts

internal data class NovaHostCapabilitySnapshot internal constructor(
    val evidence: NovaHostEvidence,
    val fresh: Boolean,
    val observedAtMillis: Long,
) {
    companion object {
        val HEADLINE_ORDER: List<NovaHostFeature> = listOf(
            NovaHostFeature.LAUNCH,
            NovaHostFeature.WATCH,
            NovaHostFeature.LIST_APPS,
        )
    }
}

/*
 * Holds what a host reported and maps each feature to a display state. Pairing is checked first,
 * then the rules for one feature, then the permission bitmask.
 */
package com.calmerix.nova.hosts

internal data class NovaHostEvidence internal constructor(
    val paired: Boolean,
    // null means the host did not report a permission.
    val permission: Long?,
    // null means not reported; false means the host does not offer it.
    val virtualDisplayCapable: Boolean?,
    val virtualDisplayDriverReady: Boolean?,
    val serverCommandCount: Int,
) {
    init {
        // Permission must fit in 32 unsigned bits, from 0 to 4294967295.
        permission?.let { require(it in 0..0xffff_ffffL) { "permission out of range" } }
        require(serverCommandCount >= 0) { "negative command count" }
    }

    fun state(feature: NovaHostFeature): NovaHostFeatureState {
        val bit = feature.permissionMask
        return when {
            !paired -> NovaHostFeatureState.PAIR_FIRST
            // Without a permission value, any configured command counts as SUPPORTED; with one, a
            // missing bit outranks a zero command count.
            feature == NovaHostFeature.HOST_COMMANDS -> when {
                permission == null -> if (serverCommandCount > 0) {
                    NovaHostFeatureState.SUPPORTED
                } else {
                    NovaHostFeatureState.NOT_REPORTED
                }
                // This parses as (permission and bit) == 0L; for example, permission 5 and mask 2
                // give 0, so the result is NEEDS_PERMISSION.
                permission and bit == 0L -> NovaHostFeatureState.NEEDS_PERMISSION
                serverCommandCount == 0 -> NovaHostFeatureState.NONE_SET_UP
                else -> NovaHostFeatureState.SUPPORTED
            }
            // Virtual display ignores the permission bits and depends only on the two capability
            // flags.
            feature == NovaHostFeature.VIRTUAL_DISPLAY -> when (virtualDisplayCapable) {
                null -> NovaHostFeatureState.NOT_REPORTED
                false -> NovaHostFeatureState.NOT_OFFERED
                true -> when (virtualDisplayDriverReady) {
                    false -> NovaHostFeatureState.HOST_SETUP
                    true -> NovaHostFeatureState.SUPPORTED
                    null -> NovaHostFeatureState.NOT_REPORTED
                }
            }
            // All other features go by the permission mask alone.
            permission == null -> NovaHostFeatureState.NOT_REPORTED
            permission and bit == 0L -> NovaHostFeatureState.NEEDS_PERMISSION
            else -> NovaHostFeatureState.SUPPORTED
        }
    }
}

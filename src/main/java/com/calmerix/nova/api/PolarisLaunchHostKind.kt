package com.calmerix.nova.api

/** What kind of host a launch goes to, as [PolarisApiClient.identifyLaunchHost] finds it. */
enum class PolarisLaunchHostKind {
    /** A stock GameStream host without the Polaris API. */
    NON_POLARIS,
    /** A Polaris host too old to resolve the launch profile itself. */
    LEGACY_POLARIS,
    /** A Polaris host that resolves the launch profile. */
    CURRENT_POLARIS,
}

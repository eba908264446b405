package com.calmerix.nova.api

/** Whether a launch can stream in HDR, as the host sees it: expected, checked once the launch starts, unavailable (and why), or unknown. */
sealed class PolarisHdrReadiness {
    object Expected : PolarisHdrReadiness()
    object CheckedAtLaunch : PolarisHdrReadiness()
    object Unknown : PolarisHdrReadiness()
    data class Unavailable(val reasonCode: String?, val message: String?) : PolarisHdrReadiness()
}

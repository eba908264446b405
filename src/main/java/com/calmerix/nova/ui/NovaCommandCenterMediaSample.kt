/*
 * Holds a performance overlay sample with untyped api, connection and three-part scope values.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.binding.video.PerfOverlaySample

internal data class NovaCommandCenterMediaSample(
    val sample: PerfOverlaySample,
    val api: Any,
    val connection: Any,
    val scope: Triple<Any?, Any?, Any?>,
)

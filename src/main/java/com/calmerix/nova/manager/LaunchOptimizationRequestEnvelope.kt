package com.calmerix.nova.manager

/** What a launch asks the host to resolve: size, rate and bitrate, each with whether it is fixed. */
class LaunchOptimizationRequestEnvelope(
    val width: Int,
    val height: Int,
    val fps: Float,
    val displayLocked: Boolean,
    val bitrateKbps: Int,
    val bitrateLocked: Boolean,
)

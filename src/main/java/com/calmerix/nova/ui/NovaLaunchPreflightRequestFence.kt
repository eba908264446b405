package com.calmerix.nova.ui

/** The generation of the latest launch preflight request; a run owns its results only while its generation is the latest. */
class NovaLaunchPreflightRequestFence {
    @Volatile
    var generation: Long = 0L

    fun owns(requestGeneration: Long): Boolean = requestGeneration == generation
}

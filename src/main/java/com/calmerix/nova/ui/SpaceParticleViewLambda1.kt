package com.calmerix.nova.ui

/**
 * The optimized build's merged runnable SpaceParticleViewLambda1, with the one case its callers make:
 * 3, on the UI thread, shows the library's last-stream recap as the recap store now holds it
 * (NovaLibraryActivityLambda2 case 14, the store's listener, posts it).
 */
class SpaceParticleViewLambda1(private val classId: Int, private val captured: Any?) : Runnable {
    override fun run() = when (classId) {
        3 -> (captured as NovaLibraryActivity).refreshStreamRecap()
        else -> throw IllegalStateException("no runnable $classId")
    }
}

package com.calmerix.nova.ui

import kotlin.coroutines.Continuation

/** The optimized build's merged suspend lambda; [classId] picks the body. Case 2: runs the captured suspend edit (the live tuning save, NovaEasterEggsLambda 21). */
class NovaPlaySetupDeviceEditsChange(
    private val first: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val classId: Int,
) : suspend () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke() {
        when (classId) {
            2 -> (first as suspend () -> Unit)()
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}

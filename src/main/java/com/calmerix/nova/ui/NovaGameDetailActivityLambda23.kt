/*
 * Listens for profile changes and, depending on classId, either asks the detail activity to
 * revalidate its launch profile or pushes the current tier runtime inputs into a producer scope.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.preferences.NovaTierRuntime
import com.calmerix.nova.profiles.ProfilesManager
import kotlinx.coroutines.channels.ProducerScope

/** Reacts to profile changes; [classId] selects the receiver of [target]. */
class NovaGameDetailActivityLambda23(val classId: Int, val target: Any?) : ProfilesManager.ProfileChangeListener {

    override fun onProfilesChanged() {
        when (classId) {
            0 -> {
                val activity = target as NovaGameDetailActivity
                activity.revalidateLaunchProfile()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val producer = target as ProducerScope<Any?>
                val snapshot = NovaTierRuntime.snapshot()
                // When there is no snapshot, nothing is sent; trySend does not suspend, and its
                // failure on a full or closed channel is ignored.
                if (snapshot != null) {
                    producer.trySend(snapshot.inputs)
                }
            }
        }
    }
}

package com.calmerix.nova.ui

/** Revalidates the launch profile; [classId] 0 does so only once base preferences are loaded. */
class NovaGameDetailActivityLambda25(val activity: NovaGameDetailActivity, val classId: Int) : Runnable {

    override fun run() {
        when (classId) {
            0 -> {
                // Skipped until base preferences exist. This runnable does not retry later.
                if (activity.launchBasePreferences != null) {
                    activity.revalidateLaunchProfile()
                }
            }
            else -> activity.revalidateLaunchProfile()
        }
    }
}

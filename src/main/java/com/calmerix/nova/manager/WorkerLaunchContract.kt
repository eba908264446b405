package com.calmerix.nova.manager

/** Ids of the host's profile apps (Spaces): `space:<id>...` for a Space; the single legacy profile app is `space`. */
object WorkerLaunchContract {
    @JvmStatic
    fun isLegacyProfileApp(id: String?): Boolean = id == "space"

    @JvmStatic
    fun isProfileApp(id: String?): Boolean = id != null && (isLegacyProfileApp(id) || id.startsWith("space:"))
}

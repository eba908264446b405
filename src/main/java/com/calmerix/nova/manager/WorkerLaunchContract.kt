package com.calmerix.nova.manager

import org.json.JSONObject

/**
 * Ids of the host's profile apps (Spaces): `space:<id>` for a Space, `space:<id>:<target>` for a
 * launcher entry inside one; the single legacy profile app is `space`.
 */
object WorkerLaunchContract {
    private const val PREFIX = "space"

    @JvmStatic
    fun isLegacyProfileApp(id: String?): Boolean = id == PREFIX

    @JvmStatic
    fun isProfileApp(id: String?): Boolean = id != null && (isLegacyProfileApp(id) || id.startsWith("$PREFIX:"))

    /** The Space id and launcher target a library id stands for; null for other ids. */
    @JvmStatic
    fun libraryIdentity(id: String?): Pair<String, String>? =
        id?.split(':')?.takeIf { it.size == 3 && it[0] == PREFIX }?.let { Pair(it[1], it[2]) }

    @JvmStatic
    fun isLauncherEntry(target: String?): Boolean = !target.isNullOrBlank() && target != "desktop"

    /** The launch contract an optimization answer carries; null when it carries none. */
    @JvmStatic
    fun parse(json: JSONObject?): JSONObject? = json?.optJSONObject("launch_contract")
}

/*
 * Decides whether a stored preflight answer can be reused for this launch by checking it against
 * the launch's own app and display settings.
 */
package com.calmerix.nova.manager

import org.json.JSONObject

/** Whether a preflight answer was made for this app and this display topology. */
object LaunchTopologyEnvelope {
    @JvmStatic
    fun matches(
        preflight: JSONObject, appId: String, topology: String, topologyExplicit: Boolean,
        mirrorDesktop: Boolean, forcePrivateAfterSteamClose: Boolean,
    ): Boolean {
        val requested = preflight.optJSONObject("request") ?: preflight
        // A field the answer lacks defaults to the asked value and so matches; display_mode is
        // read from the answer's top level, and only when the topology was set explicitly.
        return requested.optString("game_id", appId) == appId &&
            (!topologyExplicit || preflight.optString("display_mode", topology) == topology) &&
            requested.optBoolean("mirror_desktop", mirrorDesktop) == mirrorDesktop &&
            requested.optBoolean("force_private_after_steam_close", forcePrivateAfterSteamClose) == forcePrivateAfterSteamClose
    }
}

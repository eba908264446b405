/*
 * Reads launch values from a host optimization answer, keeping the client's own value whenever the
 * resolved_profile lacks a positive one, and adds two device checks: whether the active network is
 * metered and the display's highest refresh rate.
 */
package com.calmerix.nova.manager

import android.content.Context
import android.net.ConnectivityManager
import android.view.Display
import org.json.JSONObject

/**
 * Reads the host's resolved launch profile (`resolved_profile` of an optimization answer) and the
 * values it fixes; `field_sources` says per field whether the host locked or normalized it.
 */
object PolarisProfileSync {
    class Resolution(val width: Int, val height: Int) {
        val first get() = width
        val second get() = height
    }

    private fun profile(json: JSONObject?) = json?.optJSONObject("resolved_profile")

    /** A profile counts only when it names a size to stream at. */
    @JvmStatic
    fun hasTrustedResolvedProfile(json: JSONObject?): Boolean =
        profile(json)?.let { it.optInt("width") > 0 && it.optInt("height") > 0 } == true

    @JvmStatic
    fun resolvedField(json: JSONObject?, key: String): Any? = profile(json)?.opt(key)

    /**
     * Null when field_sources or the key is missing, so the locked and normalized checks return
     * null for unknown rather than false.
     */
    private fun source(json: JSONObject?, key: String): String? =
        json?.optJSONObject("field_sources")?.let { if (it.has(key)) it.optString(key) else null }

    @JvmStatic
    fun resolvedFieldIsLocked(json: JSONObject?, key: String): Boolean? = source(json, key)?.let { it == "locked" }

    @JvmStatic
    fun resolvedFieldIsNormalized(json: JSONObject?, key: String): Boolean? = source(json, key)?.let { it == "normalized" }

    /**
     * Uses the profile's size only when both sides are positive; with width 1920 but height 0, the
     * caller's whole size stands.
     */
    @JvmStatic
    fun resolveAutoSafeResolution(width: Int, height: Int, json: JSONObject?): Resolution =
        if (hasTrustedResolvedProfile(json)) profile(json)!!.let { Resolution(it.optInt("width"), it.optInt("height")) }
        else Resolution(width, height)

    /**
     * A missing fps reads as NaN and fails the check, keeping the caller's rate; 59.94 rounds to
     * 60.
     */
    @JvmStatic
    fun resolveAutoSafeTargetFps(fps: Int, json: JSONObject?): Int =
        profile(json)?.optDouble("fps")?.takeIf { it > 0 }?.let { Math.round(it).toInt() } ?: fps

    @JvmStatic
    fun resolveAutoSafeBitrateKbps(kbps: Int, json: JSONObject?): Int =
        profile(json)?.optInt("bitrate_kbps")?.takeIf { it > 0 } ?: kbps

    @JvmStatic
    fun isMeteredNetwork(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.isActiveNetworkMetered == true

    /**
     * Falls back to 60 when there is no display or it lists no modes.
     */
    @JvmStatic
    fun maxSupportedRefreshRate(display: Display?): Float =
        display?.supportedModes?.maxOfOrNull { it.refreshRate } ?: 60f
}

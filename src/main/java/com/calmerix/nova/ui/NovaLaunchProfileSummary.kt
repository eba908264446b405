package com.calmerix.nova.ui

import android.content.Context
import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.pre.R
import org.json.JSONObject

/**
 * What the detail screen says of a launch plan the host resolved (the preflight's payload): where it runs
 * ([resolvedTopologyLabel]), the resolved stream ([selectedLine], "1920×1080 · 60 fps · 20 Mbps"), how fresh
 * it is, the host's notice ([noticeDetail]), its own label for Play ([primaryLaunchLabel]) and whether it
 * streams PyroWave.
 */
data class NovaLaunchProfileSummary(
    val resolvedTopologyLabel: String? = null,
    val selectedLine: String? = null,
    val freshnessLine: String? = null,
    val noticeDetail: String? = null,
    val primaryLaunchLabel: String? = null,
    val showsPyroWavePlan: Boolean = false,
) {
    companion object {
        /** The summary of [optimization]; null without a resolved profile. */
        @JvmStatic
        fun from(context: Context, optimization: JSONObject?): NovaLaunchProfileSummary? {
            val resolved = optimization?.optJSONObject("resolved_profile") ?: return null
            return NovaLaunchProfileSummary(
                optimization.optString("display_mode").takeIf { it.isNotBlank() }?.let(PolarisStreamDisplayMode::labelForMode),
                context.getString(R.string.nova_game_detail_status_line, resolved.optInt("width"), resolved.optInt("height"),
                    resolved.optDouble("fps").toInt(), resolved.optInt("bitrate_kbps") / 1000),
                noticeDetail = optimization.optString("notice_detail").takeIf { it.isNotBlank() },
                showsPyroWavePlan = resolved.optString("codec") == "pyrowave",
            )
        }
    }
}

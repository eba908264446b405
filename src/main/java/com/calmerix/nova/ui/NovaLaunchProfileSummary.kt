package com.calmerix.nova.ui

import android.content.Context
import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.pre.R
import org.json.JSONObject

/**
 * What the detail shows of a preflight's launch plan: where the host runs the stream
 * ([resolvedTopologyLabel]), the stream it resolved ([selectedLine]), whose profile that is ([freshnessLine]),
 * whether it is a PyroWave plan, and the host's reason to review it first ([noticeDetail]).
 */
class NovaLaunchProfileSummary(
    val resolvedTopologyLabel: String?,
    val selectedLine: String?,
    val freshnessLine: String?,
    val showsPyroWavePlan: Boolean,
    val noticeDetail: String? = null,
    val primaryLaunchLabel: String? = null,
) {
    companion object {
        /** Reads the host's optimization answer [raw]; null when it resolved no profile. */
        fun from(context: Context, raw: JSONObject?): NovaLaunchProfileSummary? {
            val resolved = raw?.optJSONObject("resolved_profile") ?: return null
            return NovaLaunchProfileSummary(
                PolarisStreamDisplayMode.labelForMode(raw.optString("display_mode")).ifBlank { null },
                context.getString(R.string.nova_game_detail_status_line, resolved.optInt("width"), resolved.optInt("height"),
                    resolved.optDouble("fps").toInt(), resolved.optInt("bitrate_kbps") / 1000),
                raw.optString("source").ifBlank { null }?.let { context.getString(R.string.nova_launch_profile_source, it) },
                resolved.optString("codec") == "pyrowave",
                raw.optString("review_reason").ifBlank { null },
            )
        }
    }
}

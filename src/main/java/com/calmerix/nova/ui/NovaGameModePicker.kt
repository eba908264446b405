package com.calmerix.nova.ui

import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.pre.R

/** The mode the host's AI recommends in the last preflight, or null. */
val NovaGameDetailOptimizationState.aiRecommendedMode: String?
    get() = rawOptimization?.optString("ai_recommended_mode")?.let(PolarisStreamDisplayMode::normalize)?.ifEmpty { null }

/** The detail's small callbacks by classId; 6 names a launch mode for the mode picker. */
class NovaGameDetailActivityExternalSyntheticLambda18(private val activity: NovaGameDetailActivity, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = PolarisStreamDisplayMode.labelForMode(p1 as String?).ifBlank { activity.getString(R.string.nova_polaris_sync_unset) }
}

/**
 * Play Setup's mode picker for one game, titled [title]: the host-default entry ([hostEntryDetail]),
 * current while no mode of the game's own is picked, then one row per mode the game allows, named by
 * [label], with its [details] line; a mode the host does not offer is only reached through the host
 * default ([hostDefaultOnlyDetail]); [aiRecommendedMode] is marked.
 */
internal fun NovaSpaceUiState.Companion.buildGameModePickerState(
    modes: List<NovaPolarisModeUiState>, allowedGameModes: List<String>, playMode: String, hasExplicitOverride: Boolean, title: String,
    hostEntryDetail: String, aiRecommendedMode: String?, hostDefaultOnlyDetail: String, details: Map<String, String>, label: (Any?) -> Any?,
): NovaPlaySetupModePickerState {
    val offered = modes.map { PolarisStreamDisplayMode.normalize(it.mode) }.toSet()
    val current = PolarisStreamDisplayMode.normalize(playMode)
    val choices = allowedGameModes.map(PolarisStreamDisplayMode::normalize).filter { it.isNotEmpty() }.distinct().map { id ->
        val hostOnly = offered.isNotEmpty() && id !in offered
        NovaPlaySetupModeChoice(id, label(id).toString(), if (hostOnly) hostDefaultOnlyDetail else details[id].orEmpty(), "", hasExplicitOverride && id == current,
            id == current, !hostOnly, hostOnly, id == aiRecommendedMode, false, "")
    }
    return NovaPlaySetupModePickerState(title, hostEntryDetail, !hasExplicitOverride, ArrayList(choices))
}

package com.calmerix.nova.preferences

import kotlinx.coroutines.flow.MutableStateFlow

/** The stream settings that live in code rather than in R.xml.preferences, and the tier choice. */
object NovaStreamSettings {
    /** The tier the setup screens show as chosen; null until one is chosen in this process. */
    @JvmField
    val activeSetupTier = MutableStateFlow<NovaTier?>(null)

    private val definitions = listOf(
        NovaSettingDefinition("nova_picture_tier", "Stream quality", "", "category_stream_quality", NovaSettingType.Select,
            NovaSettingValue.StringValue("recommended"), NovaTier.entries.map { NovaSettingOption(it.name.lowercase().replaceFirstChar { c -> c.uppercase() }, it.name.lowercase()) },
            null, null, null, null, "", NovaSettingRisk.Normal, NovaSettingApplyTiming.NextStream),
        NovaSettingDefinition("nova_bitrate_auto", "Automatic bitrate", "Follows the resolution and frame rate", "category_stream_quality",
            NovaSettingType.Toggle, NovaSettingValue.BooleanValue(true), emptyList(), null, null, null, null, "",
            NovaSettingRisk.Normal, NovaSettingApplyTiming.NextStream),
    )

    @JvmStatic
    fun definition(key: String): NovaSettingDefinition? = definitions.firstOrNull { it.key == key }

    /** The tier stored under nova_picture_tier; Recommended when none is stored. */
    @JvmStatic
    fun selected(prefs: Map<String, *>): NovaTier =
        NovaTier.entries.firstOrNull { it.name.lowercase() == prefs["nova_picture_tier"] } ?: NovaTier.RECOMMENDED

    /** Whether Custom's bitrate follows the resolution and frame rate (so it is reset when they change). */
    @JvmStatic
    fun customAutomatic(prefs: Map<String, *>): Boolean = prefs["nova_custom_bitrate_auto"] as? Boolean ?: true

    @JvmStatic
    fun selectActiveSetupTier(tier: NovaTier) {
        activeSetupTier.value = tier
    }
}

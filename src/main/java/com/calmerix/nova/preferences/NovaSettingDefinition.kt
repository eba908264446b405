package com.calmerix.nova.preferences

/** One row of the settings catalogue, read from R.xml.preferences (see NovaTierControls.load). */
data class NovaSettingDefinition(
    val key: String,
    val title: String,
    val summary: String,
    val categoryKey: String,
    val type: NovaSettingType,
    val defaultValue: NovaSettingValue?,
    val options: List<NovaSettingOption>,
    val dependency: String?,
    val min: Int?,
    val max: Int?,
    val step: Int?,
    val resetLabel: String,
    val risk: NovaSettingRisk,
    val applyTiming: NovaSettingApplyTiming,
)

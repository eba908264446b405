package com.calmerix.nova.preferences

/** What the Compose settings screen shows. */
data class NovaSettingsUiState(
    val categories: List<NovaSettingCategory> = emptyList(),
    val visibleSettings: List<NovaSettingDefinition> = emptyList(),
    val quickSettings: List<NovaSettingDefinition> = emptyList(),
    val values: Map<String, NovaSettingValue> = emptyMap(),
    val resettableKeys: Set<String> = emptySet(),
    val selectedCategoryKey: String? = null,
    val isSearchActive: Boolean = false,
    val generatedQuality: Boolean = false,
    val tiers: NovaStreamTiers? = null,
    /** How the last tier change or stream edit ended; null until one ends. */
    val tierSaveResult: NovaTierSaveResult? = null,
    val tierPending: Boolean = false,
    val searchQuery: String = "",
) {
    /** Scrolls the category rail to [target] and focuses its chip. */
    internal suspend fun focusRail(target: String?, focus: NovaSettingsFocus) {
        val index = categories.indexOfFirst { it.key == target }
        if (index < 0) return
        focus.railState.scrollToItem(index)
        runCatching { focus.categories[target]?.requestFocus() }
    }
}

/** A setting is enabled unless the switch it depends on is off, as with an Android preference dependency. */
fun isEnabled(definition: NovaSettingDefinition, state: NovaSettingsUiState): Boolean =
    (definition.dependency?.let { state.values[it] } as? NovaSettingValue.BooleanValue)?.value != false

/*
 * Holds the setting categories and definitions, indexing definitions by key once at construction
 * so key lookups need no list scan.
 */
package com.calmerix.nova.preferences

data class NovaSettingsDefinitionSet(
    val categories: List<NovaSettingCategory>,
    val settings: List<NovaSettingDefinition>,
) {
    /**
     * When two definitions share a key, associateBy keeps the later one in the list.
     */
    private val byKey: Map<String, NovaSettingDefinition> = settings.associateBy { it.key }

    /**
     * Returns null for an unknown key.
     */
    fun find(key: String): NovaSettingDefinition? = byKey[key]

    /** Throws if no definition exists for [key]. */
    fun require(key: String): NovaSettingDefinition =
        find(key) ?: error("Missing Nova setting definition for $key")
}

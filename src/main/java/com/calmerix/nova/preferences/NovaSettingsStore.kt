/*
 * Declares the settings persistence contract: snapshots and key sets read for a definition set,
 * single, batch and reset writes, and tier and stream-edit saves that return a ValueEditSave.
 * tierUpdates is a Flow of Unit that signals tier changes.
 */
package com.calmerix.nova.preferences

import kotlinx.coroutines.flow.Flow

internal interface NovaSettingsStore {
    suspend fun snapshot(definitions: NovaSettingsDefinitionSet): NovaSettingsSnapshot
    fun overrideKeys(definitions: NovaSettingsDefinitionSet): Set<String>
    fun resettableKeys(definitions: NovaSettingsDefinitionSet): Set<String>
    /**
     * Unlike overrideKeys and resettableKeys, this takes no definition set.
     */
    fun storedStreamKeys(): Set<String>
    fun tierOwner(): NovaSettingsTierOwner
    val tierUpdates: Flow<Unit>
    suspend fun saveTier(tier: NovaTier, state: NovaSettingsUiState): ValueEditSave
    suspend fun set(definition: NovaSettingDefinition, value: NovaSettingValue)
    suspend fun updateAtomically(definitions: List<NovaSettingDefinition>, resetKeys: Set<String>)
    suspend fun saveStreamEdits(
        definitions: List<NovaSettingDefinition>,
        resetKeys: Set<String>,
        state: NovaSettingsUiState,
    ): ValueEditSave
    suspend fun reset(definition: NovaSettingDefinition)
    suspend fun deviceTierInputs(): DeviceTierInputs
}

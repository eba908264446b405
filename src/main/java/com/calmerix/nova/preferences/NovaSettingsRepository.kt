/*
 * Stores settings values: a Preferences DataStore named "nova_settings" is declared on Context,
 * while the repository's set moves to the IO dispatcher and lets commitSettingValue put the value
 * under its definition's key in SharedPreferences, committed synchronously.
 */
package com.calmerix.nova.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The preferencesDataStore delegate hands out one instance per process for this file name,
 * whatever Context it is read from.
 */
val Context.novaSettingsDataStore: DataStore<Preferences> by preferencesDataStore("nova_settings")

/** Reads and writes the settings of [definitions] in the app's default preferences. */
class NovaSettingsRepository(
    private val dataStore: DataStore<Preferences>,
    private val prefs: SharedPreferences,
    private val definitions: NovaSettingsDefinitionSet,
    private val appContext: Context,
) {
    // commit blocks until the write reaches disk, so it runs on Dispatchers.IO; the caller
    // suspends until the value is stored.
    suspend fun set(definition: NovaSettingDefinition, value: NovaSettingValue) = withContext(Dispatchers.IO) {
        commitSettingValue(prefs, definition, value)
    }
}

/** Stores [value] under [definition]'s key in [prefs], committed before it returns. */
internal fun commitSettingValue(prefs: SharedPreferences, definition: NovaSettingDefinition, value: NovaSettingValue) {
    prefs.edit().apply {
        // Each value kind uses its own typed put, so an IntValue is stored with putInt and must be
        // read back as an Int.
        when (value) {
            is NovaSettingValue.StringValue -> putString(definition.key, value.value)
            is NovaSettingValue.IntValue -> putInt(definition.key, value.value)
            is NovaSettingValue.BooleanValue -> putBoolean(definition.key, value.value)
        }
    }.commit()
}

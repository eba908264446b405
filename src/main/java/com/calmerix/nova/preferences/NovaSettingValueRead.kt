package com.calmerix.nova.preferences

import android.content.SharedPreferences
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** Set in the settings' DataStore once every definition was copied over from SharedPreferences. */
@JvmField val MIGRATED_KEY = booleanPreferencesKey("nova_settings_migrated")

/** [definition]'s value as [preferences] store it, typed as stored; null when it is not stored. */
fun readSettingValue(preferences: SharedPreferences, definition: NovaSettingDefinition): NovaSettingValue? =
    when (val stored = preferences.all[definition.key]) {
        is Boolean -> NovaSettingValue.BooleanValue(stored)
        is Int -> NovaSettingValue.IntValue(stored)
        is String -> NovaSettingValue.StringValue(stored)
        else -> null
    }

/** Drops [definition]'s value from [preferences], whatever type it was stored as. */
fun removeSettingValue(preferences: MutablePreferences, definition: NovaSettingDefinition) {
    preferences.remove(stringPreferencesKey(definition.key))
    preferences.remove(intPreferencesKey(definition.key))
    preferences.remove(booleanPreferencesKey(definition.key))
}

/*
 * Stores a setting under a DataStore key whose type follows the value, not the definition's
 * declared type. A stored key of another type under the same name stays in place;
 * removeSettingValue clears all three.
 */
package com.calmerix.nova.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** Stores [value] under [definition]'s key in [preferences], typed as the value is. */
fun writeSettingValue(preferences: MutablePreferences, definition: NovaSettingDefinition, value: NovaSettingValue) {
    // An IntValue goes under an int key, so reading it back needs intPreferencesKey.
    when (value) {
        is NovaSettingValue.StringValue -> preferences[stringPreferencesKey(definition.key)] = value.value
        is NovaSettingValue.IntValue -> preferences[intPreferencesKey(definition.key)] = value.value
        is NovaSettingValue.BooleanValue -> preferences[booleanPreferencesKey(definition.key)] = value.value
    }
}

package com.calmerix.nova.preferences

/**
 * Typed value of a Nova setting: a string, an int or a boolean.
 */
sealed interface NovaSettingValue {
    /**
     * Sealed, so a when over every case needs no else branch.
     */
    data class StringValue(val value: String) : NovaSettingValue
    data class IntValue(val value: Int) : NovaSettingValue
    data class BooleanValue(val value: Boolean) : NovaSettingValue
}

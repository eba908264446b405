package com.calmerix.nova.preferences

/**
 * Typed value of a Nova setting, either a string or an int.
 */
sealed interface NovaSettingValue {
    /**
     * Sealed, so a when over both cases needs no else branch.
     */
    data class StringValue(val value: String) : NovaSettingValue
    data class IntValue(val value: Int) : NovaSettingValue
}

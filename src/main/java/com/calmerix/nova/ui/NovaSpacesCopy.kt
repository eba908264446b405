package com.calmerix.nova.ui

import android.content.Context
import android.graphics.Color
import androidx.preference.PreferenceManager

/** The app theme choice, stored under nova_theme ("system" unless chosen). */
object NovaSpacesCopy {
    @JvmStatic
    fun getTheme(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("nova_theme", "system") ?: "system"

    @JvmStatic
    fun setTheme(context: Context, theme: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("nova_theme", theme).apply()
    }

    /** Puts [activity] in the chosen theme's day/night mode; call before its views are made. */
    @JvmStatic
    fun applyTheme(activity: android.app.Activity) = androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(when (getTheme(activity)) {
        "light" -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
        "system" -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        else -> androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
    })

    /** The themes offered for picking: the supernova theme only once its easter egg is unlocked. */
    @JvmStatic
    fun pickableThemes(context: Context, values: List<String>): List<String> =
        values.filter { it != "supernova" || context.getSharedPreferences("nova_easter_eggs", 0).getBoolean("supernova_theme", false) }

    /** Text on the app's dark surfaces. */
    @JvmStatic
    fun getTextPrimaryColor(context: Context): Int = Color.rgb(0xF2, 0xF4, 0xF8)

    /** Background of dialogs and snackbars. */
    @JvmStatic
    fun getDialogBackgroundColor(context: Context): Int = Color.rgb(0x1B, 0x20, 0x2C)

    @JvmStatic
    fun getAccentColor(context: Context): Int = Color.rgb(0x7C, 0xB8, 0xFF)

    /** Secondary text on the app's dark surfaces. */
    @JvmStatic
    fun getTextSecondaryColor(context: Context): Int = Color.rgb(0xB4, 0xBC, 0xCC)
}

package com.calmerix.nova.ui

import android.content.SharedPreferences

/** Menu look settings from the preferences. */
object NovaMenuPreferences {
    /** The menu backdrop opacity in percent (setting nova_menu_opacity, 90 unless set). */
    @JvmStatic
    fun readOpacityPercent(prefs: SharedPreferences) = prefs.getInt("nova_menu_opacity", 90)
}

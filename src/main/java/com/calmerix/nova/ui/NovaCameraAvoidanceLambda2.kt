package com.calmerix.nova.ui

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState

/** Preference listeners by [classId]; 1 keeps [state] at the menu opacity setting as it changes. */
class NovaCameraAvoidanceLambda2(private val prefs: SharedPreferences, private val state: MutableIntState, private val classId: Int) :
    SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == "nova_menu_opacity") state.intValue = NovaMenuPreferences.readOpacityPercent(prefs)
    }
}

package com.calmerix.nova.profiles

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Stream-setting profiles (smallest form for the controller input; the settings area owns the rest):
 * a profile's preferences overlay the app's defaults.
 */
class ProfilesManager private constructor() {
    /** The preferences in effect for [profileUuid]: the defaults when null. */
    fun getOverlayingSharedPreferences(context: Context, profileUuid: String?): SharedPreferences =
        if (profileUuid == null) PreferenceManager.getDefaultSharedPreferences(context)
        else context.getSharedPreferences("profile_$profileUuid", Context.MODE_PRIVATE)

    companion object {
        private val instance = ProfilesManager()

        @JvmStatic fun getInstance() = instance
    }
}

package com.calmerix.nova.preferences

import android.app.Activity
import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The app's statics that the optimized build merged into kotlin.UnsignedKt: the on-screen controls'
 * preferences file name and the log share.
 */
object UnsignedKt {
    /** The on-screen controls' preferences file, as the settings name it (keyboard_axi_list, "OSC_Keyboard" when unset). */
    @JvmStatic
    fun getOscPreferenceName(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("keyboard_axi_list", "OSC_Keyboard") ?: "OSC_Keyboard"

    @JvmStatic
    fun `share$default`(activity: Activity) = share(activity)
}

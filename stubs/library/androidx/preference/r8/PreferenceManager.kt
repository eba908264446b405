package androidx.preference.r8

import android.content.Context
import android.content.SharedPreferences

/**
 * Stands for the optimized build's access to androidx.preference.PreferenceManager's private
 * getDefaultSharedPreferencesName; the name is the one the real PreferenceManager uses. Callers that
 * import this also get getDefaultSharedPreferences, handed on to the real member.
 */
object PreferenceManager {
    @JvmStatic
    fun getDefaultSharedPreferencesName(context: Context): String = context.packageName + "_preferences"

    @JvmStatic
    fun getDefaultSharedPreferences(context: Context): SharedPreferences =
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
}

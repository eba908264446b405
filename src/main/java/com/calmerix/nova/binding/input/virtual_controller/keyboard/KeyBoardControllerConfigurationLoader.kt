package com.calmerix.nova.binding.input.virtual_controller.keyboard

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saves and loads the on-screen control elements in the profile that the settings name
 * (`keyboard_axi_list`, "OSC_Keyboard" when unset): a preferences file that the settings export and
 * import as JSON.
 */
object KeyBoardControllerConfigurationLoader {
    private const val ELEMENTS = "keyboard_elements"

    private fun profile(context: Context): SharedPreferences {
        val name = PreferenceManager.getDefaultSharedPreferences(context).getString("keyboard_axi_list", "OSC_Keyboard") ?: "OSC_Keyboard"
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun saveProfile(controller: KeyBoardController, context: Context) {
        val array = JSONArray()
        controller.elements.forEach { array.put(it.config.put("hidden", it.hidden)) }
        profile(context).edit().putString(ELEMENTS, array.toString()).apply()
    }

    @JvmStatic
    fun loadProfile(context: Context): List<JSONObject> {
        val array = JSONArray(profile(context).getString(ELEMENTS, null) ?: return emptyList())
        return List(array.length()) { array.getJSONObject(it) }
    }
}

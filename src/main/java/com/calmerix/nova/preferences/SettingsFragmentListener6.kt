/*
 * Checks and applies changes to resolution, bitrate, custom size and frame rate preferences,
 * picking the rule by classId. The two constructors take the same three values in different orders
 * and set the same fields, so either can be used. Picking a native resolution or frame rate entry
 * shows an explanatory dialog, and the bitrate is then reset to match the new choice. The text
 * entries for bitrate and custom size reject bad input with a toast and a false return, which
 * keeps the old value.
 */
package com.calmerix.nova.preferences

import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.calmerix.nova.pre.R
import com.calmerix.nova.utils.Dialog

class SettingsFragmentListener6 : Preference.OnPreferenceChangeListener {
    private val classId: Int
    private val fragment: StreamSettings.SettingsFragment
    private val activity: AppCompatActivity

    constructor (
        fragment: StreamSettings.SettingsFragment,
        activity: AppCompatActivity,
        classId: Int
    ) {
        this.classId = classId
        this.fragment = fragment
        this.activity = activity
    }

    constructor (
        activity: AppCompatActivity,
        fragment: StreamSettings.SettingsFragment,
        classId: Int
    ) {
        this.classId = classId
        this.activity = activity
        this.fragment = fragment
    }

    /**
     * Returns true except where a text check fails. Returning false rejects the change, so the
     * preference keeps its previous value.
     */
    override fun onPreferenceChange(preference: Preference, o: Any): Boolean {
        when (classId) {
            0 -> {
                val prefs = fragment.prefs
                val newRes = o as String
                val values = (preference as ListPreference).entryValues
                // Searches for the chosen value among the entries before
                // nativeResolutionStartIndex. The loop breaks only on such a match, so i equals
                // len when the value sits at or after that index. For example, with 5 entries and
                // a start index of 3, picking the fourth entry leaves i at 5 and the dialog shows.
                var i = 0
                val len = values.size
                while (i < len) {
                    if (newRes == values[i].toString() && i < fragment.nativeResolutionStartIndex) {
                        break
                    }
                    i++
                }
                // No regular (non-native) entry matched the chosen resolution
                if (i >= len) {
                    val title = fragment.resources.getString(R.string.title_native_res_dialog)
                    val message = fragment.resources.getString(R.string.text_native_res_dialog)
                    Dialog.displayDialog(activity, title, message, false, null, null, false)
                }
                // The bitrate is reset after every resolution change, native or not, with the new
                // resolution as the only override.
                fragment.resetBitrateToDefault(prefs, newRes, null, null)
            }

            1 -> {
                val value = o as String
                return if (TextUtils.isEmpty(value)) {
                    Toast.makeText(activity, fragment.getString(R.string.pref_enter_value_0_9999), Toast.LENGTH_SHORT)
                        .show()
                    false
                } else {
                    // Text that does not parse as a number shows an error toast and rejects the
                    // change.
                    val mbps = value.toFloatOrNull() ?: run {
                        Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                    // Input is in Mbps and is stored in kbps, truncated toward zero: 2.5 gives
                    // 2500, and 0.0005 gives 0.
                    val bitrate = (mbps * 1000).toInt()
                    val prefs = fragment.prefs
                    prefs.edit {
                        putInt("seekbar_bitrate_kbps", bitrate)
                        putBoolean("nova_bitrate_auto", false)
                        putBoolean("nova_custom_bitrate_auto", false)
                    }
                    Toast.makeText(activity, fragment.getString(R.string.pref_set_success), Toast.LENGTH_SHORT).show()
                    true
                }
            }

            2 -> {
                val newXY = o as String
                return if (TextUtils.isEmpty(newXY)) {
                    Toast.makeText(activity, fragment.getString(R.string.pref_enter_value_0_9999), Toast.LENGTH_SHORT)
                        .show()
                    false
                } else {
                    // The value must be width and height joined by a lowercase x; 1920x1080 splits
                    // into two parts. Inputs such as 1920 or 1x2x3 fail the size check. Inputs
                    // such as 1920x or axb pass it, then fail in toInt and are caught below.
                    val xyArr = newXY.split("x")
                    if (xyArr.size != 2) {
                        Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT)
                            .show()
                        return false
                    }
                    try {
                        val x = xyArr[0].toInt()
                        val y = xyArr[1].toInt()
                        // A zero or negative width or height is rejected.
                        if ((x <= 0) or (y <= 0)) {
                            Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT)
                                .show()
                            return false
                        }
                        // The new size is written before reloadSettings so the reload reads it,
                        // because this listener runs before the preference stores its own value.
                        fragment.prefs.edit { putString("edit_diy_w_h", newXY) }
                        fragment.reloadSettings()
                        true
                    } catch (e: NumberFormatException) {
                        Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT)
                            .show()
                        false
                    }
                }
            }

            else -> {
                val prefs = fragment.prefs
                val newFps = o as String
                val values = (preference as ListPreference).entryValues
                // The native frame rate is taken to be the last entry, and only while
                // nativeFramerateShown is set. The dialog reuses the native resolution message
                // text.
                if (fragment.nativeFramerateShown &&
                    values[values.size - 1].toString() == newFps
                ) {
                    val title = fragment.resources.getString(R.string.title_native_fps_dialog)
                    val message = fragment.resources.getString(R.string.text_native_res_dialog)
                    Dialog.displayDialog(activity, title, message, false, null, null, false)
                }
                fragment.resetBitrateToDefault(prefs, null, newFps, null)
            }
        }

        return true
    }
}

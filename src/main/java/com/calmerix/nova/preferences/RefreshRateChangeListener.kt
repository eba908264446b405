/*
 * Validates a custom refresh rate typed into a preference. The text must be non-empty, parse as a
 * float, be above zero and, when a display cap is known, not exceed it. Rejections show a toast
 * and return false so nothing is stored. On success the value is written to prefs in a trimmed
 * form and the fragment reloads its settings.
 */
package com.calmerix.nova.preferences

import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference

import com.calmerix.nova.pre.R

import java.util.Locale

import kotlin.math.roundToInt

class RefreshRateChangeListener(
    private val activity: AppCompatActivity,
    private val fragment: StreamSettings.SettingsFragment,
    private val displayRateCap: Float
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val value = newValue as String
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(activity, fragment.getString(R.string.pref_enter_value_0_9999), Toast.LENGTH_SHORT).show()
            return false
        }

        val refreshRate = try {
            value.toFloat()
        } catch (e: NumberFormatException) {
            Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT).show()
            return false
        }

        // Zero and negative rates reuse the message for empty input.
        if (refreshRate <= 0) {
            Toast.makeText(activity, fragment.getString(R.string.pref_enter_value_0_9999), Toast.LENGTH_SHORT).show()
            return false
        }

        // A cap of zero or less skips this check; otherwise 0.5 Hz of slack is allowed, so with a
        // cap of 60 an entry of 60.4 passes and 60.6 is rejected.
        if (displayRateCap > 0 && refreshRate > displayRateCap + 0.5f) {
            try {
                Toast.makeText(
                    activity,
                    fragment.resources.getString(
                        R.string.pref_refresh_rate_exceeds_display_cap,
                        displayRateCap.roundToInt()
                    ),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            } catch (e: NumberFormatException) {
                Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT).show()
                return false
            }
        }

        // The three-decimal format always contains a point, so stripping zeros stops at it: 59.94
        // gives "59.940" then "59.94", and 60 gives "60.000", "60." then "60".
        try {
            // Round the entered rate to a sane precision and strip trailing zeros
            val formatted = String.format(Locale.ROOT, "%.3f", refreshRate)
                .replace(Regex("0+$"), "")
                .replace(Regex("\\.$"), "")

            fragment.prefs.edit()
                .putString("custom_refresh_rate", formatted)
                .apply()

            fragment.reloadSettings()
            // Returning true also lets the preference accept the raw entered value.
            return true
        } catch (e: NumberFormatException) {
            Toast.makeText(activity, fragment.getString(R.string.pref_error_occurred), Toast.LENGTH_SHORT).show()
            return false
        }
    }
}

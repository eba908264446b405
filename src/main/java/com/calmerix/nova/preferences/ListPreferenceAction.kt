/*
 * Applies a chosen list value only when the preference's change listener accepts it, so a
 * rejecting listener leaves the value untouched.
 */
package com.calmerix.nova.preferences

import androidx.preference.ListPreference

class ListPreferenceAction(
    private val preference: ListPreference
) : (String) -> Unit {
    override operator fun invoke(value: String) {
        if (preference.callChangeListener(value)) {
            preference.value = value
        }
    }
}

/*
 * Gates Compose haptic feedback on a user setting: each request reads nova_haptic_feedback from
 * the default shared preferences and reaches the wrapped delegate only when that value is true.
 */
package com.calmerix.nova.ui

import android.content.Context

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.preference.r8.PreferenceManager

internal class ComposeHapticFeedback(
    private val context: Context,
    private val delegate: HapticFeedback,
) : HapticFeedback {
    override fun performHapticFeedback(type: HapticFeedbackType) {
        // Read on every call, so a changed setting applies to the next feedback; a missing key
        // counts as on.
        val enabled = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
            .getBoolean("nova_haptic_feedback", true)
        if (!enabled) return
        delegate.performHapticFeedback(type)
    }
}

/*
 * Wraps a call to page.toggleSize(preferences) as a no-argument function, and every classId value
 * runs that same call.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

internal class NovaHostConsoleLambda13(
    private val page: NovaHostConsolePage,
    private val preferences: android.content.SharedPreferences,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> page.toggleSize(preferences)
            else -> page.toggleSize(preferences)
        }
    }
}

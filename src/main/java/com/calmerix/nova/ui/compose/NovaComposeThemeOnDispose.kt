package com.calmerix.nova.ui.compose

import android.content.SharedPreferences
import android.hardware.display.DisplayManager
import androidx.compose.runtime.DisposableEffectResult

/** The optimized build's other names of this dispose handle (NovaQuickMenuLambda26 case 2). */
typealias NovaComposeThemeOnDispose4 = NovaComposeThemeOnDispose
typealias NovaComposeThemeOnDispose8 = NovaComposeThemeOnDispose

/**
 * Dispose handle of an effect that registered a listener; [classId] 10 (GameLambda58 case 11)
 * unregisters the display listener [listener] from the display manager [owner], 12 the preference
 * listener [listener] from the preferences [owner]; 8 (no listener) does nothing.
 */
class NovaComposeThemeOnDispose(
    @JvmField val owner: Any?,
    @JvmField val classId: Int,
    @JvmField val listener: Any?,
) : DisposableEffectResult {
    constructor() : this(null, 8, null)

    override fun dispose() {
        when (classId) {
            8 -> Unit
            12 -> (owner as SharedPreferences).unregisterOnSharedPreferenceChangeListener(listener as SharedPreferences.OnSharedPreferenceChangeListener)
            else -> (owner as DisplayManager).unregisterDisplayListener(listener as DisplayManager.DisplayListener)
        }
    }
}

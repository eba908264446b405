package com.calmerix.nova.ui.compose

import android.hardware.display.DisplayManager
import androidx.compose.runtime.DisposableEffectResult

/**
 * Dispose handle of an effect that registered a listener; [classId] 10 (GameLambda58 case 11)
 * unregisters the display listener [listener] from the display manager [owner].
 */
class NovaComposeThemeOnDispose(
    @JvmField val owner: Any?,
    @JvmField val classId: Int,
    @JvmField val listener: Any?,
) : DisposableEffectResult {
    override fun dispose() {
        (owner as DisplayManager).unregisterDisplayListener(listener as DisplayManager.DisplayListener)
    }
}

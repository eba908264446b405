package com.calmerix.nova.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.calmerix.nova.GameLambda86

/**
 * The stream's launch progress over the picture (stage title, detail and how far it got) until
 * it is dismissed. A Space session reports the host's stage codes instead of connection stages.
 */
class SessionProgressOverlay(private val activity: Activity) {
    val overlayState = mutableStateOf<NovaSessionProgressUiState?>(null)
    @Volatile var spaceSession = false
    /** The overlay's view while it shows (NovaQuickMenuSyntheticLambda11 case 23 reads it). */
    var overlayView: ComposeView? = null

    /** A reported stage; updates without a title or that would move the progress back are dropped. */
    @JvmOverloads
    fun updateState(state: String?, message: String? = null) = activity.runOnUiThread {
        GameLambda86(this, state, state, message, 8).run()
        if (overlayState.value != null && overlayView == null && !activity.isFinishing) overlayView = ComposeView(activity).apply {
            setContent {
                overlayState.value?.let { s -> NovaSessionProgressOverlayContent(s, Modifier.background(Color(0xCC0B0E14)), null, false, null) {} }
            }
            activity.addContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun dismiss() = activity.runOnUiThread {
        overlayView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlayView = null
        overlayState.value = null
    }

    /** Drops the blur behind the window that the overlay's dialog-style progress asks for (API 31+). */
    fun releaseBackgroundBlur() {
        if (android.os.Build.VERSION.SDK_INT >= 31) activity.window.setBackgroundBlurRadius(0)
    }
}

package com.calmerix.nova.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.calmerix.nova.GameLambda86

/**
 * The stream's launch progress over the picture (stage title, detail and how far it got) until
 * it is dismissed. A Space session reports the host's stage codes instead of connection stages.
 */
class SessionProgressOverlay(private val activity: Activity) {
    val overlayState = mutableStateOf<NovaSessionProgressUiState?>(null)
    @Volatile var spaceSession = false
    private var view: ComposeView? = null

    /** A reported stage; updates without a title or that would move the progress back are dropped. */
    @JvmOverloads
    fun updateState(state: String?, message: String? = null) = activity.runOnUiThread {
        GameLambda86(this, state, state, message, 8).run()
        if (overlayState.value != null && view == null && !activity.isFinishing) view = ComposeView(activity).apply {
            setContent {
                overlayState.value?.let { s ->
                    Column(
                        Modifier.fillMaxSize().background(Color(0xCC0B0E14)).padding(32.dp),
                        Arrangement.Center, Alignment.CenterHorizontally,
                    ) {
                        Text(s.title, color = Color.White)
                        Text(s.detail, color = Color(0xFFB8C0CC))
                        LinearProgressIndicator({ s.progress }, Modifier.padding(top = 16.dp))
                    }
                }
            }
            activity.addContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun dismiss() = activity.runOnUiThread {
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
        overlayState.value = null
    }
}

package com.calmerix.nova.ui.panel

import androidx.activity.ComponentActivity

import com.calmerix.nova.Game
import com.calmerix.nova.utils.ExternalDisplayControlClosedHandler
import com.calmerix.nova.utils.ExternalDisplayControlHost

/**
 * Where a panel is hosted.
 *
 * - [Screen]: hosted in an activity.
 * - [Stream]: hosted with a running game.
 * - [Companion]: hosted by an external-display control host.
 */
sealed interface NovaWindowPlacement {
    /** Panel hosted in [activity]. */
    data class Screen(val activity: ComponentActivity) : NovaWindowPlacement

    /** Panel hosted with [game]. */
    data class Stream(val game: Game) : NovaWindowPlacement

    /** Panel hosted by [host]; [onClosed] is called when it closes. */
    data class Companion(
        val host: ExternalDisplayControlHost,
        val onClosed: ExternalDisplayControlClosedHandler,
    ) : NovaWindowPlacement
}

/** The view of the screen under the panel; focus goes back into it when the panel's window closes. */
fun NovaWindowPlacement.Screen.getHostView(): android.view.View = activity.window.decorView

package com.calmerix.nova.ui

import android.content.Context
import android.widget.FrameLayout

/** The companion screen's command deck; [onAction] runs the command a button sends. */
class NovaCompanionCommandDeckView(context: Context, val onAction: (NovaCompanionCommandActionId) -> Unit) : FrameLayout(context) {
    /** Whether the deck's first focus request has been made. */
    var initialFocusRequested = false
}

/** The commands the deck sends. */
enum class NovaCompanionCommandActionId { END_SESSION }

package com.calmerix.nova.ui

import com.calmerix.nova.Game

import kotlinx.coroutines.flow.MutableStateFlow

/** Command-center runtime that runs its work through the game activity and its window. */
internal class ReconnectOverlay(val activity: Game) : NovaCommandCenterRuntime {
    constructor(activity: Game, callback: () -> Unit) : this(activity) {
        MutableStateFlow("")
    }

    override fun launchIo(name: String, body: suspend () -> Unit) {
        activity.launchRuntimeIo(name) { body() }
    }

    override suspend fun onMain(body: () -> Unit) {
        activity.runOnMainIfRuntimeActive(body)
    }

    /**
     * This posts to the decor view, so the body runs on the UI thread after delayMs, held in the
     * view's queue until then.
     */
    override fun postDelayed(delayMs: Long, body: () -> Unit) {
        activity.window.decorView.postDelayed({ if (!hidden) body() }, delayMs)
    }

    /** Set by [hide]: bodies still waiting in the window's queue are dropped. */
    @Volatile private var hidden = false

    /** Hides the overlay once the stream has finished (GameLambda47 5); its delayed bodies no longer run. */
    fun hide() {
        hidden = true
    }
}

package com.calmerix.nova.utils

import android.app.Presentation
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import com.calmerix.nova.Game

/** Hosts panels on the companion (external) display. */
interface ExternalDisplayControlHost {
    /** Lets the host's window take focus, so the soft keyboard can show on that display. */
    fun prepareForSoftKeyboard()
}

/** Told when a panel hosted on the companion display has closed. */
fun interface ExternalDisplayControlClosedHandler {
    fun onClosed()
}

/**
 * The state behind the stream's controls on a companion display: touches there go to [game]'s
 * stream, the display dims after [INACTIVITY_MS] without input and brightens on the next input.
 */
class ExternalDisplayControlController(@JvmField val game: Game, private val presentation: Presentation) {
    /** Set once the presentation stopped; later input leaves timers and brightness alone. */
    @JvmField var transientStateDisposed = false
    private var dimmed = false
    private var held = false
    private var lastInMenu = false
    private val dim = Runnable {
        if (!held && !transientStateDisposed) {
            dimmed = true
            setBrightness(DIM_BRIGHTNESS)
        }
    }

    private fun setBrightness(value: Float) {
        val window = presentation.window ?: return
        window.attributes = window.attributes.apply { screenBrightness = value }
    }

    fun restoreBrightnessIfNeeded() {
        if (dimmed) {
            dimmed = false
            setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        }
    }

    /** Records the latest input on the deck: whether it was in the menu, and whether a pointer is still down. */
    fun updateCommandDeckInteraction(inMenu: Boolean, held: Boolean) {
        lastInMenu = inMenu
        this.held = held
    }

    fun resetInactivityTimer() {
        game.timerHandler.removeCallbacks(dim)
        if (!transientStateDisposed) game.timerHandler.postDelayed(dim, INACTIVITY_MS)
    }

    /** Whether a menu open on this display moves to the stream when the display closes. */
    fun shouldMigrateOpenMenuToStream(canMigrate: Boolean) = canMigrate && lastInMenu

    fun dispose() {
        game.timerHandler.removeCallbacks(dim)
        restoreBrightnessIfNeeded()
        transientStateDisposed = true
    }

    companion object {
        const val INACTIVITY_MS = 30_000L
        const val DIM_BRIGHTNESS = 0.05f
    }
}

/** The stream's controls shown on [display]; it takes no key focus unless the soft keyboard needs it. */
class ExternalDisplayControlPresentation(game: Game, display: Display) : Presentation(game, display), ExternalDisplayControlHost {
    @JvmField val controller = ExternalDisplayControlController(game, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        controller.resetInactivityTimer()
    }

    override fun prepareForSoftKeyboard() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    /** Dismisses once the callback running now has returned. */
    fun dismissAfterCurrentCallback() {
        controller.game.timerHandler.post { if (isShowing) dismiss() }
    }

    override fun onStop() {
        controller.dispose()
        super.onStop()
    }
}

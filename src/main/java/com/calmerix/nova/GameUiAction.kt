package com.calmerix.nova

import android.widget.Toast
import com.calmerix.nova.pre.R

/** A stream action run on the UI thread: 6 reconnects, 7 tells that the host's clipboard was copied. */
class GameUiAction(private val game: Game, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            6 -> game.relaunchStream()
            else -> Toast.makeText(game, R.string.nova_clipboard_synced, Toast.LENGTH_SHORT).show()
        }
    }
}

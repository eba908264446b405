/*
 * Shows a clipboard failure to the user. Type 0 adds the exception message to the get-failure
 * string, type 1 to the send-failure string, and any other type shows the bare message as a long
 * toast.
 */
package com.calmerix.nova

import android.widget.Toast
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaSkyQuiet

class ClipboardErrorRunnable(val game: Game, val e: Exception, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> NovaSkyQuiet.showError(game, game.getString(R.string.get_clipboard_failed) + e.message, null)
            1 -> NovaSkyQuiet.showError(game, game.getString(R.string.send_clipboard_failed) + e.message, null)
            else -> Toast.makeText(game, e.message, Toast.LENGTH_LONG).show()
        }
    }
}

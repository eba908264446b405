/*
 * Fetches clipboard text over HTTPS on a background thread and puts it on the local clipboard,
 * optionally after a delay in milliseconds. A flag on the game keeps a second sync from starting
 * while one runs. The flag is checked and set under a lock on the game, and it is cleared at the
 * end whether or not the fetch failed. Success and error notices go to the UI thread as posted
 * runnables.
 */
package com.calmerix.nova

import android.content.ClipData
import android.content.ClipDescription
import android.os.Build
import android.os.PersistableBundle

class ClipboardSyncThread(val game: Game, val delay: Int) : Thread() {
    override fun run() {
        // Only the check-and-set is locked. A thread that finds the flag already set returns
        // without clearing it, so the running sync keeps ownership of the flag.
        synchronized(game) {
            if (game.clipboardSyncRunning) return

            game.clipboardSyncRunning = true
        }
        try {
            if (delay > 0) {
                sleep(delay.toLong())
            }
            val body = game.httpConn.openHttpConnection(
                game.httpConn.httpClientLongConnectTimeout,
                game.httpConn.getHttpsUrl(true),
                "actions/clipboard",
                "type=text",
                null,
                null,
            )
            val clipboard = body.string()
            // The body is closed once its text has been read, so nothing else reads from it after
            // this point.
            body.close()

            // Update our local pasteboard
            val clipboardData = ClipData.newPlainText("ArtemisStreaming", clipboard)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val desc = clipboardData.description
                val extras = PersistableBundle()
                // On API N and above, the clip is marked as coming from a remote device. It is
                // also marked sensitive when the user chose to hide clipboard content.
                extras.putBoolean(ClipDescription.EXTRA_IS_REMOTE_DEVICE, true)
                if (game.prefConfig.hideClipboardContent) {
                    extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
                }
                desc.extras = extras
            }
            game.clipboardManager.setPrimaryClip(clipboardData)

            // Let the user know what's going on
            if (game.prefConfig.smartClipboardSyncToast) {
                game.runOnUiThread(GameLambda47(game, 7))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (game.prefConfig.smartClipboardSyncToast) {
                // Type 0 selects the get-clipboard failure message in ClipboardErrorRunnable.
                game.runOnUiThread(ClipboardErrorRunnable(game, e, 0))
            }
        }
        game.clipboardSyncRunning = false
    }
}

/*
 * Runs one Game action picked by classId: toggle input grab, dismiss the progress overlay, force
 * the grab on, finish the activity, send queued committed text, set the system UI visibility, or
 * (any other id) refresh the live session status. Kinds 4 and the default repost themselves, so
 * one instance can drive a repeating chain.
 */
package com.calmerix.nova

import android.os.Build
import android.view.View

import com.calmerix.nova.nvstream.jni.MoonBridge

internal class GrabToggleTask(
    private val game: Game,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> game.setInputGrabState(!game.grabbedInput)
            1 -> game.novaProgressOverlay?.dismiss()
            2 -> game.setInputGrabState(true)
            3 -> game.finish()
            // Each run polls one entry and reposts itself 15 ms later while entries remain, so
            // three queued strings go out about 15 ms apart; entries are still removed when there
            // is no connection or it is a monkey run.
            4 -> if (!game.commitTextQueue.isEmpty()) {
                val nextCommittedText = game.commitTextQueue.poll()
                if (game.conn != null && !game.conn!!.isMonkey) MoonBridge.sendUtf8Text(nextCommittedText)
                if (!game.commitTextQueue.isEmpty()) {
                    game.commitTextHandler.postDelayed(this, 15)
                }
            }
            5 -> {
                // Below API N the multi-window check is skipped, so there the preference alone
                // decides.
                val fullScreen = game.prefConfig.fullScreen && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !game.isInMultiWindowMode)
                if (fullScreen) {
                    // Immersive sticky mode hides both the status and navigation bars, which
                    // return briefly on a swipe.
                    game.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                } else {
                    game.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
            else -> {
                // Refresh the live session status once a second while streaming
                if (game.connected && Game.isStreamActive && game.timerHandler != null) {
                    game.refreshPolarisLiveSessionStatus()
                    game.timerHandler!!.postDelayed(this, 1000)
                }
            }
        }
    }
}

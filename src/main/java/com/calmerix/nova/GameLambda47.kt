/*
 * Each instance runs one of ten Game actions, picked by classId when run() is called; ids 0 to 8
 * are fixed cases, and any other id shows the clipboard-send success message. Every branch works
 * directly on the Game instance, and several check isFinishing, isDestroyed, connected or
 * attemptedConnection so that a late or repeated run does nothing.
 */
package com.calmerix.nova

import android.content.Context
import com.calmerix.nova.binding.audio.AndroidAudioRenderer
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaHudMode
import com.calmerix.nova.ui.NovaSkyQuiet
import com.calmerix.nova.nvstream.jni.MoonBridge
import android.widget.Toast

class GameLambda47(
    val game: Game,
    val classId: Int,
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Without notification support, the deck is refreshed rather than hidden and a
                // short toast explains why.
                if (!canUseCompanionControlsNotification(game)) {
                    game.updateCompanionCommandDeck()
                    Toast.makeText(
                        game,
                        game.getString(R.string.companion_deck_hide_requires_notifications),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The reopen generation is bumped and the notification ensured before the
                    // dismissed flag is set; when there is no external presentation, the dismiss
                    // call is skipped.
                    game.companionControlReopenGeneration.incrementAndGet()
                    ensureCompanionControlsNotification(game)
                    game.companionControlsDismissedByUser = true
                    game.externalDisplayControlPresentation?.dismissAfterCurrentCallback()
                    LimeLog.logger.info("Nova: Android companion controls hidden for current stream session")
                }
            }

            1 -> {
                // Example: zoomScale 1.5 and offsets (-120, 40) give the handler and the view a
                // scale of 1.5 on both axes, placed at x -120, y 40. scaleY and y are read back
                // from the handler right after being set, so they match the preference values.
                val panZoomHandler = game.panZoomHandler
                val zoomScale = game.prefConfig.zoomScale
                val panOffsetX = game.prefConfig.panOffsetX
                val panOffsetY = game.prefConfig.panOffsetY
                panZoomHandler.scaleFactorValue = zoomScale
                val streamView = panZoomHandler.streamView
                streamView.scaleX = zoomScale
                streamView.scaleY = panZoomHandler.scaleFactorValue
                panZoomHandler.childXValue = panOffsetX
                panZoomHandler.childYValue = panOffsetY
                streamView.x = panOffsetX
                streamView.y = panZoomHandler.childYValue
            }

            2 -> {
                // While connected, backgroundPing is queued again 20 ms later and an empty payload
                // goes out through MoonBridge; once connected is false, nothing is sent or
                // re-queued.
                if (game.connected) {
                    game.timerHandler.postDelayed(game.backgroundPing, 20)
                    MoonBridge.sendEmptyPayload()
                }
            }

            3 -> {
                if (!game.isFinishing && !game.isDestroyed) {
                    val openedAlready = game.isNovaHudShowing()
                    val hud = game.showNovaHud()
                    // Only a HUD that was already open before showNovaHud gets a mode chosen from
                    // its current mode's ordinal 0 to 3, and any other ordinal throws. A freshly
                    // opened HUD keeps its mode.
                    if (openedAlready) {
                        hud.applyMode(when (hud.currentMode.ordinal) {
                            0 -> NovaHudMode.MINIMAL
                            1 -> NovaHudMode.PERFORMANCE
                            2 -> NovaHudMode.DEBUG
                            3 -> NovaHudMode.SLIM
                            else -> throw NoWhenBranchMatchedException()
                        })
                    }
                }
            }

            4 -> {
                if (!game.attemptedConnection) {
                    val logger = LimeLog.logger
                    logger.info("Surface is available, starting connection...")
                    // The flag is set before any setup, so a later surface callback cannot start a
                    // second connection. The !! dereferences throw if the renderer, container or
                    // conn is null.
                    game.attemptedConnection = true
                    game.decoderRenderer!!.setRenderTarget(game.streamContainer!!.surface)
                    val conn = game.conn
                    val streamingDisplay = game.streamingDisplay
                    val streamingDisplayId = game.streamingDisplayId
                    // Host audio follows the streaming display when there is one, else the activity.
                    val audioContext: Context = if (streamingDisplay != null) {
                        logger.info(
                            "Nova: Android display audio context stream_id=" + streamingDisplayId +
                                " display_id=" + streamingDisplay.displayId
                        )
                        game.createDisplayContext(streamingDisplay)
                    } else {
                        logger.info(
                            "Nova: Android display audio context stream_id=" + streamingDisplayId +
                                " fallback=activity"
                        )
                        game
                    }
                    val audioRenderer = AndroidAudioRenderer(audioContext, game.prefConfig.playHostAudio)
                    val connectionStart = GameLambda86(conn!!, game, game.decoderRenderer!!, audioRenderer, 5)
                    // Connection startup runs on a new thread through GameLambda86 case 5.
                    Thread(connectionStart).start()
                }
            }

            5 -> {
                // Teardown stops the status refresh, hides the reconnect overlay on its activity's
                // UI thread, closes the progress overlay and resume window, and shuts down the
                // resilience scheduler before finishing. An activity that is already closing skips
                // all of it.
                if (!game.isFinishing && !game.isDestroyed) {
                    game.stopPolarisLiveSessionStatusRefresh()
                    val reconnectOverlay = game.novaReconnectOverlay
                    if (reconnectOverlay != null) {
                        reconnectOverlay.activity.runOnUiThread { reconnectOverlay.hide() }
                    }
                    game.novaProgressOverlay?.dismiss()
                    game.stopBackgroundResumeWindow()
                    val resilienceManager = game.novaResilienceManager
                    if (resilienceManager != null) {
                        resilienceManager.scheduler.shutdownNow()
                    }
                    game.finish()
                }
            }

            6 -> {
                game.relaunchStream()
            }

            7 -> {
                val text = game.getString(R.string.get_clipboard_success)
                NovaSkyQuiet.showSuccess(game, text, null)
            }

            8 -> {
                val text = game.getString(R.string.clipboard_sync_unsupported)
                NovaSkyQuiet.showError(game, text, null)
            }

            else -> {
                val text = game.getString(R.string.send_clipboard_success)
                NovaSkyQuiet.showSuccess(game, text, null)
            }
        }
    }
}

/*
 * Handles two HUD choices by classId. Mode 0 passes a selected mode to openHaptic, wrapped with
 * the menu and status, and any other id moves the HUD to a chosen corner.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View

import androidx.preference.r8.PreferenceManager

import com.calmerix.nova.Game
import com.calmerix.nova.utils.DialogLambda2

class NovaQuickMenuLambda29(private val menu: NovaQuickMenu, private val status: NovaCommandCenterHostStatus, private val classId: Int) : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? = when (classId) {
            0 -> {
                val mode = p1 as NovaHudMode
                NovaQuickMenu.openHaptic(menu, DialogLambda2(menu, mode, status, 7))
                Unit
            }

            else -> (p1 as NovaHudCorner).let { position ->
                val game: Game = menu.game
                val decorView: View? = game.window.decorView
                if (decorView != null) {
                    val context: Context = decorView.context
                    val prefs = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
                    // Haptic feedback is on by default when the key is missing, and it is skipped
                    // entirely when the decor view is null.
                    if (prefs.getBoolean("nova_haptic_feedback", true)) {
                        decorView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    }
                }
                // The position is set and the status refreshed even without a decor view, and a
                // null HUD skips only setPosition.
                game.novaHud?.setPosition(position)
                NovaQuickMenu.openRefreshState(status)
                Unit
            }
        }
    }

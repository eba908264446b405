/*
 * Touch listener dispatching by kind: kind 0 arms or cancels the PcView sleep hold, and kind 1
 * turns on-screen keyboard touches into key events for the connected Game, with a popup label and
 * haptics. Kind 2 lets the stream HUD be dragged, long-pressed or tapped through, and any other
 * kind keeps the external display controller active before passing the event to its game. The
 * target is cast per kind, so it must be the matching type or a ClassCastException is thrown.
 */
package com.calmerix.nova

import android.os.Build
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardLayoutController
import com.calmerix.nova.manager.HostPowerAction
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaStreamHud
import com.calmerix.nova.utils.ExternalDisplayControlController
import kotlin.math.abs

/**
 * Touch listener for PcView. Handles sleep hold, keyboard layout, stream HUD drag, and
 * external display control.
 */
class PcViewTouchListener(private val kind: Int, private val target: Any) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val pv = target as PcView
                if (!pv.hostSleepSequence.isBusy && pv.currentHostPowerAction() == HostPowerAction.SLEEP) {
                    // DOWN starts the hold and UP or CANCEL ends it; returning false leaves the
                    // click and long-click listeners to see the same gesture.
                    when (motionEvent.actionMasked) {
                        0 -> pv.startHostSleepHold(view)
                        1, 3 -> pv.cancelHostSleepHold(view)
                    }
                } else {
                    pv.cancelHostSleepHold(view)
                }
                return false
            }
            1 -> {
                val keyboardController = target as KeyBoardLayoutController
                val action = motionEvent.getAction()
                val tag = view.getTag()
                // Each key view's tag must be a String, either "hide" or a decimal key code; any
                // other tag makes the cast or parseInt throw.
                val str = tag as String
                if ("hide".equals(str)) {
                    if (action == 1 || action == 3) keyboardController.hide(false)
                } else {
                    val parseInt = Integer.parseInt(str)
                    // z is true only for modifier keys when sticky modifiers are enabled; those
                    // keys use their bits in modifierKeyStates.
                    val z = keyboardController.prefConfig.stickyModifierKey && KeyBoardLayoutController.MODIFIER_KEY_CODES.contains(parseInt)
                    val isSpecial = KeyBoardLayoutController.SPECIAL_KEY_CODES.contains(parseInt) || KeyBoardLayoutController.MODIFIER_KEY_CODES.contains(parseInt)
                    val actionCode: Int
                    if (action == 0) {
                        actionCode = 0
                        // A press on a sticky modifier whose bit is already set only clears the
                        // bit and is consumed, so no key-down is sent.
                        if (z && keyboardController.modifierKeyStates.get(parseInt)) {
                            keyboardController.modifierKeyStates.clear(parseInt)
                            return true
                        }
                        // Special and modifier keys get no popup label.
                        if (!"hide".equals(str) && !isSpecial) {
                            var unicodeChar = KeyEvent(0, parseInt).getUnicodeChar(0)
                            // The label is the key's unshifted character, or the key code name
                            // without its prefix when it has none; for example, KEYCODE_F1 gives
                            // F1.
                            val key = if (unicodeChar != 0) unicodeChar.toChar().toString() else KeyEvent.keyCodeToString(parseInt).replace("KEYCODE_", "")
                            keyboardController.keyPopupText.setText(key)
                            keyboardController.keyPopupText.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                            val measuredWidth = keyboardController.keyPopupText.getMeasuredWidth()
                            val iArr = IntArray(2)
                            view.getLocationInWindow(iArr)
                            // Popup is centered above the key
                            val min = iArr[0] + (view.width - measuredWidth) / 2
                            // Example: a key at window x=100, y=500 that is 80 wide and 60 tall,
                            // with a 40 px label, puts the popup at x=120, y=410, one and a half
                            // key heights above the key's top.
                            val d = iArr[1] - (view.height * 1.5)
                            keyboardController.keyPopup.update(min, d.toInt(), measuredWidth, -2)
                            if (keyboardController.keyPopup.isShowing()) {
                                keyboardController.keyPopup.update(min, d.toInt(), measuredWidth, -2)
                            } else {
                                keyboardController.keyPopup.showAtLocation(view, 0, min, d.toInt())
                            }
                        }
                    } else {
                        // MOVE and other actions are not consumed and send nothing.
                        if (action != 1 && action != 3) return false
                        actionCode = 1
                        // If the sticky bit is set at release, the up event is swallowed; the next
                        // press clears the bit, and only the release after it sends the key-up.
                        // Otherwise the popup hides 75 ms after release, replacing any earlier
                        // pending hide.
                        if (!z || !keyboardController.modifierKeyStates.get(parseInt)) {
                            keyboardController.handler.removeCallbacks(keyboardController.hidePopupRunnable)
                            keyboardController.handler.postDelayed(keyboardController.hidePopupRunnable, 75L)
                        } else return true
                    }
                    val keyEvent = KeyEvent(actionCode, parseInt)
                    keyEvent.source = 0
                    val game = Game.instance
                    // Key events go out only while Game.instance exists and is connected; with the
                    // source set to 0, they take the game.onKey path.
                    if (game != null && game.connected) {
                        if (keyEvent.getSource() == 1) game.mouseButtonEvent(keyEvent.getKeyCode(), keyEvent.getAction() == 0) else game.onKey(null, keyEvent.getKeyCode(), keyEvent)
                    }
                    // For sticky modifiers, a press schedules the key's long-click runnable after
                    // 300 ms and a release reaching here removes it, so the runnable runs only on
                    // a hold of at least 300 ms.
                    if (z) {
                        val runnable = KeyBoardLayoutController.longClickRunnables.get(parseInt)
                        if (runnable != null) {
                            keyboardController.handler.removeCallbacks(runnable)
                            if (actionCode == 0) {
                                keyboardController.handler.postDelayed(runnable, 300L)
                            }
                        }
                    }
                    // Down and up each set their own background and, when keyboard vibration is
                    // enabled, play haptic feedback; the release constant is used only from SDK 27
                    // on.
                    if (actionCode == 0) {
                        if (keyboardController.prefConfig.enableKeyboardVibrate) {
                            keyboardController.keyboardView.performHapticFeedback(1, 3)
                        }
                        view.setBackgroundResource(R.drawable.bg_ax_keyboard_button_confirm)
                    } else if (actionCode == 1) {
                        if (keyboardController.prefConfig.enableKeyboardVibrate) {
                            if (Build.VERSION.SDK_INT >= 27) keyboardController.keyboardView.performHapticFeedback(8) else keyboardController.keyboardView.performHapticFeedback(1)
                        }
                        view.setBackgroundResource(R.drawable.bg_ax_keyboard_button)
                    }
                    return true
                }
                return true
            }
            2 -> {
                val nh = target as NovaStreamHud
                // While the HUD forwards a synthetic tap, it ignores touches so the forwarded
                // events pass on instead of starting a new gesture.
                if (nh.forwardingTap) return false
                when (motionEvent.getActionMasked()) {
                    0 -> {
                        nh.dragStartX = motionEvent.getRawX()
                        nh.dragStartY = motionEvent.getRawY()
                        nh.viewStartX = view.x
                        nh.viewStartY = view.y
                        nh.isDragging = false
                        nh.longPressTriggered = false
                        nh.cancelLongPress()
                        // DOWN records the raw and view start positions, resets the gesture flags
                        // and arms a long press after the system long-press timeout.
                        val gal51 = GameLambda51(nh, 27, view)
                        nh.pendingLongPress = gal51
                        nh.longPressHandler.postDelayed(gal51, ViewConfiguration.getLongPressTimeout().toLong())
                        return true
                    }
                    1 -> {
                        nh.cancelLongPress()
                        // A long press that has fired ends the gesture with no position save and
                        // no tap.
                        if (nh.longPressTriggered) {
                            nh.isDragging = false
                            return true
                        }
                        // A drag is clamped and saved; a touch that never passed the drag
                        // threshold is replayed as a tap.
                        if (nh.isDragging) {
                            nh.clampAndSaveHudPosition(view)
                        } else {
                            // Not a drag: forward the tap to the window underneath the HUD
                            val decorView = nh.activity.getWindow().getDecorView()
                            nh.forwardingTap = true
                            try {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                // The down/up pair uses raw screen coordinates and a single
                                // timestamp; the finally blocks recycle both events and clear
                                // forwardingTap even if dispatch throws.
                                val obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, motionEvent.getRawX(), motionEvent.getRawY(), 0)
                                val obtain2 = MotionEvent.obtain(uptimeMillis, uptimeMillis, 1, motionEvent.getRawX(), motionEvent.getRawY(), 0)
                                try {
                                    decorView.dispatchTouchEvent(obtain)
                                    decorView.dispatchTouchEvent(obtain2)
                                } finally {
                                    obtain.recycle()
                                    obtain2.recycle()
                                }
                            } finally {
                                nh.forwardingTap = false
                            }
                        }
                        nh.isDragging = false
                        return true
                    }
                    2 -> {
                        val rawX = motionEvent.getRawX() - nh.dragStartX
                        val rawY = motionEvent.getRawY() - nh.dragStartY
                        // Movement over 12 px on either axis (for example, dx=5 and dy=13) turns
                        // the touch into a drag and cancels the pending long press; the view then
                        // follows the finger from its start position.
                        if (abs(rawX) > 12.0f || abs(rawY) > 12.0f) {
                            nh.isDragging = true
                            nh.cancelLongPress()
                        }
                        if (nh.isDragging) {
                            view.setX(nh.viewStartX + rawX)
                            view.setY(nh.viewStartY + rawY)
                        }
                        return true
                    }
                    // CANCEL saves the position only for a drag and never forwards a tap.
                    3 -> {
                        nh.cancelLongPress()
                        if (nh.isDragging) {
                            nh.clampAndSaveHudPosition(view)
                        }
                        nh.isDragging = false
                        return true
                    }
                    else -> return false
                }
            }
            else -> {
                val ec = target as ExternalDisplayControlController
                val z2 = motionEvent.actionMasked != 1 && motionEvent.actionMasked != 3
                // z2 is false only for UP and CANCEL. After the transient state is disposed, the
                // brightness, interaction and timer updates are skipped, but the event still goes
                // to the game and is always consumed.
                if (!ec.transientStateDisposed) {
                    ec.restoreBrightnessIfNeeded()
                    ec.updateCommandDeckInteraction(false, z2)
                    ec.resetInactivityTimer()
                }
                ec.game.handleMotionEvent(view, motionEvent)
                return true
            }
        }
    }
}

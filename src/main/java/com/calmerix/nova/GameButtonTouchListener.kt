/*
 * Makes two overlay buttons draggable inside the window's decor view while they still work as
 * buttons. Each listener keeps its gesture state in fields on game. ACTION_DOWN records the raw
 * touch origin and the offset to the view. ACTION_MOVE moves the view and flags a drag once travel
 * passes 5px on either axis. ACTION_UP runs the button's action only if no drag was flagged.
 */
package com.calmerix.nova

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener for the draggable floating game menu button.
 */
class GameButtonTouchListener(private val game: Game) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                game.floatingButtonStartX = event.getRawX()
                game.floatingButtonStartY = event.getRawY()
                // Offset from the finger to the view's corner in screen coordinates, so later raw
                // positions keep the same point under the finger; e.g. view x=100, touch rawX=130
                // gives dx=-30, so rawX=200 puts the view at 170.
                game.floatingButtonDX = v.getX() - event.getRawX()
                game.floatingButtonDY = v.getY() - event.getRawY()
                // Cleared at the start of each gesture because a cancelled gesture falls to the
                // else branch and never reaches the reset in ACTION_UP.
                game.isButtonMoving = false
                true
            }

            MotionEvent.ACTION_MOVE -> {
                val newX = event.getRawX() + game.floatingButtonDX
                val newY = event.getRawY() + game.floatingButtonDY
                val dragDistanceX = event.getRawX() - game.floatingButtonStartX
                val dragDistanceY = event.getRawY() - game.floatingButtonStartY
                // More than 5px of travel counts as a drag instead of a tap
                if (Math.abs(dragDistanceX) > 5f ||
                    Math.abs(dragDistanceY) > 5f
                ) {
                    // Once set, the flag stays set for the rest of the gesture even if the finger
                    // comes back within 5px of where it started.
                    game.isButtonMoving = true
                }

                // Get parent view boundaries for constraint checking
                val parent = game.getWindow().getDecorView()
                val parentWidth = parent.getWidth().toFloat()
                val parentHeight = parent.getHeight().toFloat()
                var finalX = newX
                var finalY = newY

                // Constrain to parent view bounds
                if (finalX < 0) finalX = 0f
                if (finalY < 0) finalY = 0f
                // The upper bounds subtract the button's own size so its far edge stays inside the
                // parent; e.g. a parent 1080 wide and a button 150 wide cap x at 930.
                if (finalX > parentWidth - v.getWidth()) finalX = parentWidth - v.getWidth()
                if (finalY > parentHeight - v.getHeight()) finalY = parentHeight - v.getHeight()

                v.setX(finalX)
                v.setY(finalY)
                true
            }

            MotionEvent.ACTION_UP -> {
                // Only open the game menu if no significant movement occurred
                if (!game.isButtonMoving) {
                    game.showGameMenuFromDisplay(-1, null)
                }
                game.isButtonMoving = false
                true
            }

            else -> false
        }
    }
}

/**
 * Touch listener for the zoom/pan toggle button.
 */
class zoomButtonTouchListener(private val game: Game) : View.OnTouchListener {
    /**
     * Same drag-or-tap handling as the menu button, but with its own zoom fields on game, so the
     * two buttons never share gesture state.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                game.zoomButtonStartX = event.getRawX()
                game.zoomButtonStartY = event.getRawY()
                game.zoomButtonDX = v.getX() - event.getRawX()
                game.zoomButtonDY = v.getY() - event.getRawY()
                game.isZoomButtonMoving = false
                true
            }

            MotionEvent.ACTION_MOVE -> {
                val newX = event.getRawX() + game.zoomButtonDX
                val newY = event.getRawY() + game.zoomButtonDY
                val dragDistanceX = event.getRawX() - game.zoomButtonStartX
                val dragDistanceY = event.getRawY() - game.zoomButtonStartY
                // More than 5px of travel counts as a drag instead of a tap
                if (Math.abs(dragDistanceX) > 5f ||
                    Math.abs(dragDistanceY) > 5f
                ) {
                    game.isZoomButtonMoving = true
                }

                // Get parent view boundaries for constraint checking
                val parent = game.getWindow().getDecorView()
                val parentWidth = parent.getWidth().toFloat()
                val parentHeight = parent.getHeight().toFloat()
                var finalX = newX
                var finalY = newY

                // Constrain to parent view bounds
                if (finalX < 0) finalX = 0f
                if (finalY < 0) finalY = 0f
                if (finalX > parentWidth - v.getWidth()) finalX = parentWidth - v.getWidth()
                if (finalY > parentHeight - v.getHeight()) finalY = parentHeight - v.getHeight()

                v.setX(finalX)
                v.setY(finalY)
                true
            }

            MotionEvent.ACTION_UP -> {
                // Only toggle zoom if no significant movement occurred
                if (!game.isZoomButtonMoving) {
                    game.toggleZoomMode()
                    // Runs right after the toggle, so the button shows the zoom mode that is now
                    // in effect.
                    game.updateZoomButtonAppearance()
                }
                game.isZoomButtonMoving = false
                true
            }

            else -> false
        }
    }
}

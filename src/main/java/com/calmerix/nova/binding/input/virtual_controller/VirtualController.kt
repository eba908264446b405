package com.calmerix.nova.binding.input.virtual_controller

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.calmerix.nova.Game
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R

/**
 * The on-screen controller over a stream: its elements on [layout] and the button that configures
 * them, shown and hidden together from the command center.
 */
class VirtualController(private val conn: NvConnection?, private val layout: FrameLayout, private val context: Game) {
    val elements = ArrayList<View>()

    val buttonConfigure: View = Button(context).apply {
        text = context.getString(R.string.nova_virtual_controller_configure)
        visibility = View.GONE
    }

    init {
        layout.addView(buttonConfigure, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START))
    }

    fun showEnabledElements() {
        elements.forEach { it.visibility = View.VISIBLE }
    }

    /** Hides the elements and the configure button. */
    fun hide() {
        elements.forEach { it.visibility = View.GONE }
        buttonConfigure.visibility = View.GONE
    }
}

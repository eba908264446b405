package com.calmerix.nova.ui.panel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.ComponentDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.calmerix.nova.ui.compose.NovaComposeTheme

/**
 * The window a screen's panel shows in when the screen hosts no [NovaPanelFrame]: a full, clear
 * window over the screen that draws the page stack of [surfaces] and closes once the panel closes.
 * [backStartGate] records whether a back gesture was seen to start (see [NovaPanelWindowApi33]).
 */
open class NovaPanelWindow(val placement: NovaWindowPlacement, val surfaces: NovaSurfaces) :
    ComponentDialog(surfaces.activity, android.R.style.Theme_Translucent_NoTitleBar) {
    val backStartGate = NovaBackStartGate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        @Suppress("UNCHECKED_CAST")
        val content = NovaSurfacesLambda1(surfaces, { open: Boolean -> if (!open) surfaces.closeIdleWindow() }, 0) as @Composable () -> Unit
        setContentView(ComposeView(context).apply { setContent { NovaComposeTheme(content = content) } })
    }

    /**
     * Keys pass through the panel's [NovaSurfaces.keyGate]: A is sent on as DPAD_CENTER, B and Escape go
     * back on the release of a press the gate saw.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        surfaces.keyGate.dispatch(event, { onBackPressedDispatcher.onBackPressed() }, { e: KeyEvent -> super.dispatchKeyEvent(e) })

    /** Closes the window at once. */
    fun closeNow() = dismiss()
}

/*
 * Publishes the root view's rectangle in window coordinates and the display cutout rectangles as
 * Compose state, recomputed on each global layout. The attach listener starts observing when the
 * view attaches and stops when it detaches. observe first clears any earlier registration and then
 * updates at once. The view is held weakly, so once it is collected, updates just return without
 * changing window.
 */
package com.calmerix.nova.ui

import android.view.View
import android.view.ViewTreeObserver

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.core.view.ViewCompat

import java.lang.ref.WeakReference

/**
 * Tracks the window bounds of a view's root and the display cutout areas, updated on every layout pass.
 */
class CameraWindowTracker(view: View) {
    internal val source = WeakReference(view)
    var users = 0

    val attachListener: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            observe()
        }

        override fun onViewDetachedFromWindow(v: View) {
            stopObserving()
        }
    }
    private var observer: ViewTreeObserver? = null
    private val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            update()
        }
    }

    // 布局变化时更新的相机窗口信息
    var window by mutableStateOf(NovaCameraWindow(Rect.Zero, emptyList<Rect>()))
        private set

    fun observe() {
        stopObserving()
        val vt = source.get()?.viewTreeObserver
        vt?.addOnGlobalLayoutListener(listener)
        // The observer is kept so that stopObserving removes the listener from the same observer
        // it was added to, because a view's ViewTreeObserver can be replaced.
        observer = vt

        update()
    }

    fun stopObserving() {
        val obs = observer
        // The isAlive check avoids the IllegalStateException a dead observer throws on removal.
        if (obs != null && obs.isAlive) obs.removeOnGlobalLayoutListener(listener)

        observer = null
    }

    internal fun update() {
        val v = source.get() ?: return
        val root = v.rootView ?: return

        // root 相对窗口的矩形
        val loc = IntArray(2)
        root.getLocationInWindow(loc)
        // For example, a root at window offset (0, 24) sized 1080x2316 gives Rect(0, 24, 1080,
        // 2340).
        val rootRect = Rect(
            loc[0].toFloat(),
            loc[1].toFloat(),
            (loc[0] + root.width).toFloat(),
            (loc[1] + root.height).toFloat(),
        )

        // 收集刘海/打洞等 cutout 区域
        val cutout = ViewCompat.getRootWindowInsets(root)?.displayCutout
        val punchAreas = (cutout?.boundingRects ?: emptyList<android.graphics.Rect>())
            .map { r ->
                Rect(
                    r.left.toFloat(),
                    r.top.toFloat(),
                    r.right.toFloat(),
                    r.bottom.toFloat(),
                )
            }

        // Assigning a new value notifies every Compose reader of window.
        window = NovaCameraWindow(rootRect, punchAreas)
    }
}

package com.calmerix.nova.ui.panel

import android.app.Activity
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.calmerix.nova.Game
import com.calmerix.nova.NovaSurfacesAction
import java.util.WeakHashMap

/**
 * An activity's panel: its page stack, opened on a page with [present] and closed with [dismiss].
 * A screen that hosts no [NovaPanelFrame] of its own shows the panel in a window of its own
 * ([NovaPanelWindow]), made when a page is pushed and closed once the stack is empty.
 */
class NovaSurfaces(val activity: Activity) {
    val panel = NovaPanelState()
    val placement: NovaWindowPlacement =
        if (activity is Game) NovaWindowPlacement.Stream(activity) else NovaWindowPlacement.Screen(activity as ComponentActivity)
    var window: NovaPanelWindow? = null

    /** What else the window shows beside the page stack; the window stays while this is not empty. */
    val stateList = mutableStateOf<List<Any>>(emptyList())
    var disposed = false

    init {
        panel.onOpen = {
            activity.window.decorView.post { if (!disposed && panel.isOpen && panel.framed == 0) NovaSurfacesAction(this, 7).invoke() }
        }
        (activity as? ComponentActivity)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) { NovaSurfacesAction(this@NovaSurfaces, 6).invoke() }
        })
    }

    /** Opens the panel on [page] alone; null closes it. */
    fun present(page: NovaPage?) {
        panel.clear()
        if (page != null) panel.push(page)
    }

    fun dismiss() = panel.close()

    /** Drops the page whose key is [key]. */
    fun dismiss(key: String) = panel.removeWhere { (it as NovaPage).key == key }

    /** Opens the panel on [page] from [edge]; focus goes to [focusReturn] when it closes. */
    fun open(page: NovaPage, edge: NovaEdge, focusReturn: NovaFocusReturn) {
        panel.edge = edge
        panel.closedReturnFocus = focusReturn
        present(page)
    }

    /** Makes and shows the panel's window unless it has one. */
    fun ensureWindow() {
        if (window != null || disposed) return
        val made = if (Build.VERSION.SDK_INT >= 33) NovaPanelWindowApi33(placement, this) else NovaPanelWindow(placement, this)
        window = made
        made.show()
    }

    /** Closes the window once the panel is closed and nothing else is shown; focus goes back to the opener (NovaQuickMenuOpenAction's second form, 15). */
    fun closeIdleWindow() {
        com.calmerix.nova.ui.NovaQuickMenuOpenAction(15, this)()
    }

    fun restoreFocus(focusReturn: NovaFocusReturn) {
        when (focusReturn) {
            is NovaFocusReturn.View -> focusReturn.ref.get()?.requestFocus()
            is NovaFocusReturn.Compose -> focusReturn.requester.requestFocus()
        }
    }

    companion object {
        @JvmField val byActivity = WeakHashMap<Activity, NovaSurfaces>()
        @JvmField val companions = HashSet<NovaSurfaces>()

        /** The activity's surfaces, made on first use. */
        @JvmStatic fun of(activity: Activity): NovaSurfaces =
            synchronized(byActivity) { byActivity.getOrPut(activity) { NovaSurfaces(activity) } }

        /** The activity's surfaces if it made them. */
        @JvmStatic fun existing(activity: Activity): NovaSurfaces? = synchronized(byActivity) { byActivity[activity] }

        /** Runs [block] now on the main thread, else posts it there (ShowThemePickerFunction case 0's teardown). */
        @JvmStatic fun onMain(block: () -> Any?) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) block() else android.os.Handler(android.os.Looper.getMainLooper()).post { block() }
        }
    }

    /** What owns controller input on the activity: its panel while open, else null (the activity itself). */
    val controllerInputOwner: NovaPanelState?
        get() = panel.takeIf { it.isOpen }

    /** Pairs the panel's A, B and Escape presses with their releases (the window's keys and [dispatchControllerKey]). */
    val keyGate = NovaKeyGate()

    /**
     * A controller key while the panel is open: its window takes it, else the back key goes back (a page, on the
     * first page the panel) and the [keyGate] takes the rest (B and Escape go back on the release of a press it saw,
     * A goes on as DPAD_CENTER); false when the panel is closed (ShowThemePickerFunction cases 8, 9).
     */
    fun dispatchControllerKey(event: android.view.KeyEvent): Boolean {
        if (!panel.isOpen) return false
        window?.let { return it.dispatchKeyEvent(event) }
        val back = { if (!panel.pop()) panel.close() }
        if (event.keyCode != android.view.KeyEvent.KEYCODE_BACK)
            return keyGate.dispatch(event, back, { e: android.view.KeyEvent -> activity.window.superDispatchKeyEvent(e) })
        if (event.action == android.view.KeyEvent.ACTION_UP) back()
        return true
    }

    /** Opens the panel on [page] alone, as [present] does (GameSyntheticLambda65's launch issue). */
    fun show(page: NovaPage) = present(page)

    /**
     * What the command center hands its window with its root page (NovaQuickMenuLambda21): the page
     * content builder, the controller hints and the shoulder-button handler.
     */
    var pageContent: Any? = null
    var pageHints: List<Any?> = emptyList()
    var pageShoulder: Any? = null
}

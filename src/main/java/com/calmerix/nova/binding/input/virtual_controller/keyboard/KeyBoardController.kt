package com.calmerix.nova.binding.input.virtual_controller.keyboard

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import com.calmerix.nova.Game
import com.calmerix.nova.HostPanelMenuAction
import com.calmerix.nova.PcViewLongClickListener
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.of
import org.json.JSONObject

/**
 * The on-screen controls of a stream: keys, mouse buttons, sticks and pads that the user adds from
 * the presets in `config/keyboard.json`, moves, hides and saves in the on-screen control profile.
 */
class KeyBoardController(private val conn: NvConnection?, private val layout: FrameLayout, @JvmField val context: Game) {
    @JvmField val elements = ArrayList<KeyBoardElement>()
    @JvmField var shown = false
    @JvmField val vibrator: Vibrator = context.getSystemService(Vibrator::class.java)!!
    /** The presets offered by "add keys", with their names, as last loaded. */
    @JvmField var customShortcutChoices: List<JSONObject> = emptyList()
    @JvmField var customShortcutNames: List<String> = emptyList()

    /** Opens the configure menu; a long press makes the elements movable (its tag is "movable"). */
    @JvmField val buttonConfigure = Button(context).apply {
        text = context.getString(R.string.keyboard_configure)
        visibility = View.GONE
        setOnClickListener { configure() }
        setOnLongClickListener(PcViewLongClickListener(1, this@KeyBoardController))
    }

    init {
        layout.addView(buttonConfigure, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
    }

    val movable: Boolean get() = buttonConfigure.tag == "movable"

    /** Drops the elements on screen and builds them again from the saved profile. */
    fun refreshLayout() {
        elements.forEach { layout.removeView(it) }
        elements.clear()
        KeyBoardControllerConfigurationLoader.loadProfile(context).forEach { add(it) }
    }

    fun showEnabledElements() {
        elements.forEach { it.visibility = if (it.hidden) View.GONE else View.VISIBLE }
    }

    /** Hides the elements; the configure button stays only when [keepConfigure] is set. */
    fun hide(keepConfigure: Boolean) {
        elements.forEach { it.visibility = View.GONE }
        if (!keepConfigure) buttonConfigure.visibility = View.GONE
        buttonConfigure.tag = null
        shown = false
    }

    /** Plays the predefined vibration [effect] (0 is a click). */
    fun vibrate(effect: Int) {
        if (Build.VERSION.SDK_INT >= 29) vibrator.vibrate(VibrationEffect.createPredefined(effect)) else vibrator.vibrate(30)
    }

    fun addCustomShortcutChoices(shortcuts: List<JSONObject>, names: List<String>) {
        customShortcutChoices = shortcuts
        customShortcutNames = names
    }

    /**
     * The key code for a preset key: its action when that names a key code ("KEYCODE_ESCAPE" or
     * "ESCAPE"), else its one-character text. Second: whether the key is a modifier.
     */
    fun getKeycodeFromText(text: String, action: String): Pair<Int, Boolean> {
        val named = if (action.isEmpty()) KeyEvent.KEYCODE_UNKNOWN
        else KeyEvent.keyCodeFromString(if (action.startsWith("KEYCODE_")) action else "KEYCODE_$action")
        val code = if (named != KeyEvent.KEYCODE_UNKNOWN) named
        else KeyEvent.keyCodeFromString("KEYCODE_" + text.uppercase())
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "no key for $text" }
        return code to KeyEvent.isModifierKey(code)
    }

    fun createKeyboardButton(text: String, keyCode: Int, modifier: Boolean, hidden: Boolean, x: Double, y: Double, width: Double, height: Double) =
        add(element(0, text, x, y, width, height).put("keyCode", keyCode).put("modifier", modifier).put("hidden", hidden))

    fun createMouseButtonPreset(name: String, action: MouseCursorControllerStickElementActionType, x: Double, y: Double, width: Double, height: Double) =
        add(element(1, name, x, y, width, height).put("action", action.name))

    fun createCursorControllerPreset(name: String, action: CursorControllerStickElementActionType, x: Double, y: Double, size: Double) =
        add(element(2, name, x, y, size, size).put("action", action.name))

    fun createControllerPadPreset(name: String, action: CursorControllerPadElementActionType, x: Double, y: Double, size: Double) =
        add(element(3, name, x, y, size, size).put("action", action.name))

    private fun element(type: Int, name: String, x: Double, y: Double, w: Double, h: Double) =
        JSONObject().put("type", type).put("name", name).put("x", x).put("y", y).put("w", w).put("h", h)

    private fun add(config: JSONObject) {
        val element = KeyBoardElement(this, config)
        elements += element
        layout.addView(element)
        place(element)
        if (!shown || element.hidden) element.visibility = View.GONE
    }

    /** Lays [element] out at its shares of the layout; a square element takes its share of the width. */
    fun place(element: KeyBoardElement) {
        val c = element.config
        val w = layout.width.takeIf { it > 0 } ?: context.resources.displayMetrics.widthPixels
        val h = layout.height.takeIf { it > 0 } ?: context.resources.displayMetrics.heightPixels
        val height = if (c.getInt("type") >= 2) c.getDouble("w") * w else c.getDouble("h") * h
        element.layoutParams = FrameLayout.LayoutParams((c.getDouble("w") * w).toInt(), height.toInt()).apply {
            leftMargin = (c.getDouble("x") * w).toInt()
            topMargin = (c.getDouble("y") * h).toInt()
        }
    }

    fun sendKey(keyCode: Int, down: Boolean) {
        context.onKey(null, keyCode, KeyEvent(if (down) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, keyCode))
    }

    fun sendMouseButton(button: Int, down: Boolean) = context.mouseButtonEvent(button, down)

    fun sendMouseMove(dx: Int, dy: Int) {
        if (context.connected) conn?.sendMouseMove(dx.toShort(), dy.toShort())
    }

    /** The configure menu; a tap while the elements are movable ends moving and saves them. */
    private fun configure() {
        if (movable) {
            buttonConfigure.tag = null
            KeyBoardControllerConfigurationLoader.saveProfile(this, context)
            return
        }
        val addKeys = HostPanelMenuAction(0, this, KeyBoardController::class.java, "addKeys", "addKeys()V", 0, 0, 22)
        val hideAll = HostPanelMenuAction(0, this, KeyBoardController::class.java, "hideAll", "hideAll()V", 0, 0, 21)
        of(context).present(NovaCommonPage.Menu("nova-keyboard", context.getString(R.string.keyboard_configure), listOf(
            NovaMenuItem.Action("add", context.getString(R.string.keyboard_add), onClick = { addKeys.invoke() }),
            NovaMenuItem.Action("hide-all", context.getString(R.string.keyboard_hide_all), onClick = { hideAll.invoke() }),
            NovaMenuItem.Action("save", context.getString(R.string.keyboard_save), onClick = {
                KeyBoardControllerConfigurationLoader.saveProfile(this, context)
                Toast.makeText(context, R.string.keyboard_saved, Toast.LENGTH_SHORT).show()
            }),
        ), null))
    }
}

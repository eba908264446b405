/*
 * Turns a controller button mask and stick position into gamepad key events for the Android UI,
 * tracking which keys are held and sending each change through a caller-supplied callback. Each
 * update call compares the new key set with the held presses: keys that disappeared get ACTION_UP,
 * new ones get ACTION_DOWN, and held direction keys get repeated downs on the main looper after
 * 400 ms, then every 90 ms. Switching to a different target cancels every held press and
 * suppresses keys already held until they are let go. Callbacks may re-enter update or cancel, so
 * the target is re-checked after each delivery.
 */
package com.calmerix.nova.binding.input

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import java.util.concurrent.atomic.AtomicInteger

/**
 * Converts controller button and stick state into key events for Android's UI.
 * Held direction keys are repeated locally.
 */
internal class NativeControllerUiKeys {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each instance takes the next lower negative id, starting at -1025, so events from separate
     * instances carry distinct device ids.
     */
    private val deviceId = nextDeviceId.decrementAndGet()
    private var target: Any? = null
    private var deliver: ((KeyEvent) -> Unit)? = null
    @JvmField var physical = emptySet<Int>()
    /**
     * Keys held across a target change; they send nothing until released and pressed again.
     */
    @JvmField val suppressed = linkedSetOf<Int>()
    /**
     * Held key to its down time, reused as downTime for its repeats and its final up.
     */
    private val presses = linkedMapOf<Int, Long>()
    private val repeats = linkedMapOf<Int, Runnable>()

    fun update(target: Any, buttons: Int, x: Float, y: Float, deliver: (KeyEvent) -> Unit) {
        val next = keys(x, y, buttons)
        val physicalWas = physical
        physical = next
        if (this.target !== target) {
            // Runs before deliver is replaced, so the cancelled ups reach the previous callback.
            cancelPresses()
            // Keys already held before the target change stay suppressed until they are released.
            suppressed += physicalWas
            this.target = target
        }
        this.deliver = deliver
        // A suppressed key leaves the set once it is physically released, so its next press counts
        // as new.
        suppressed.retainAll(next)
        val down = next - suppressed
        presses.keys.toList().forEach { key ->
            if (key !in down) {
                release(key, cancelled = false)
                // Delivery can re-enter update or cancel and switch the target; returning avoids
                // acting on stale state.
                if (this.target !== target) return
            }
        }
        down.forEach { key ->
            if (key !in presses) {
                val downAt = SystemClock.uptimeMillis()
                presses[key] = downAt
                deliver(event(key, KeyEvent.ACTION_DOWN, downAt))
                if (this.target !== target) return
                if (key in DIRECTIONS && key in presses) {
                    var count = 0
                    val repeat = object : Runnable {
                        override fun run() {
                            val start = presses[key] ?: return
                            if (this@NativeControllerUiKeys.target !== target) return
                            this@NativeControllerUiKeys.deliver?.invoke(
                                event(key, KeyEvent.ACTION_DOWN, start, repeat = ++count))
                            if (this@NativeControllerUiKeys.target !== target) return
                            // Reschedules only while the key is still held, since delivery may
                            // have released it.
                            if (key in presses) handler.postDelayed(this, 90L)
                        }
                    }
                    repeats[key] = repeat
                    handler.postDelayed(repeat, 400L)
                }
            }
        }
    }

    /** Releases all held keys as cancelled and forgets the current target. */
    fun cancel() {
        // Runs before deliver is cleared so the cancelled ups are still sent.
        cancelPresses()
        target = null
        deliver = null
        physical = emptySet()
        suppressed.clear()
    }

    fun cancelPresses() { presses.keys.toList().forEach { release(it, cancelled = true) } }

    /**
     * Does nothing for a key not held; otherwise stops its pending repeat and sends the up with
     * the original down time.
     */
    private fun release(key: Int, cancelled: Boolean) {
        val start = presses.remove(key) ?: return
        repeats.remove(key)?.let(handler::removeCallbacks)
        deliver?.invoke(event(
            key,
            KeyEvent.ACTION_UP,
            start,
            flags = if (cancelled) KeyEvent.FLAG_CANCELED else 0))
    }

    // Builds a gamepad key event from this virtual device; repeat counts come from the local repeat runner.
    private fun event(
        key: Int, action: Int, downTime: Long, repeat: Int = 0, flags: Int = 0,
    ) = KeyEvent(downTime, SystemClock.uptimeMillis(), action, key, repeat, 0, deviceId, 0,
        flags, InputDevice.SOURCE_GAMEPAD)

    companion object {
        private val nextDeviceId = AtomicInteger(-1024)
        private val DIRECTIONS = setOf(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)
        // Controller button flag to key code.
        private val BUTTONS = listOf(
            0x1000 to KeyEvent.KEYCODE_BUTTON_A,
            0x2000 to KeyEvent.KEYCODE_BUTTON_B,
            0x4000 to KeyEvent.KEYCODE_BUTTON_X,
            0x8000 to KeyEvent.KEYCODE_BUTTON_Y,
            0x0100 to KeyEvent.KEYCODE_BUTTON_L1,
            0x0200 to KeyEvent.KEYCODE_BUTTON_R1,
            0x0010 to KeyEvent.KEYCODE_BUTTON_START,
            0x0020 to KeyEvent.KEYCODE_BUTTON_SELECT,
            0x0400 to KeyEvent.KEYCODE_BUTTON_MODE,
            0x0040 to KeyEvent.KEYCODE_BUTTON_THUMBL,
            0x0080 to KeyEvent.KEYCODE_BUTTON_THUMBR,
            0x0001 to KeyEvent.KEYCODE_DPAD_UP,
            0x0002 to KeyEvent.KEYCODE_DPAD_DOWN,
            0x0004 to KeyEvent.KEYCODE_DPAD_LEFT,
            0x0008 to KeyEvent.KEYCODE_DPAD_RIGHT)

        // Example: mask 0x1001 with x = -0.7 gives BUTTON_A, DPAD_UP and DPAD_LEFT; a direction
        // from both the mask and the stick appears only once.
        @JvmStatic fun keys(x: Float, y: Float, mask: Int): Set<Int> = linkedSetOf<Int>().apply {
            BUTTONS.forEach { if (mask and it.first != 0) add(it.second) }
            if (x <= -0.5f) add(KeyEvent.KEYCODE_DPAD_LEFT)
            if (x >= 0.5f) add(KeyEvent.KEYCODE_DPAD_RIGHT)
            if (y <= -0.5f) add(KeyEvent.KEYCODE_DPAD_UP)
            if (y >= 0.5f) add(KeyEvent.KEYCODE_DPAD_DOWN)
        }
    }
}

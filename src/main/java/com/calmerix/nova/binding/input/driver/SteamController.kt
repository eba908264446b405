/*
 * Drives a Steam Controller through a transport whose callbacks (onReady, onReport, onLinkLost,
 * onClosed), the public overrides and a 40 ms scheduler tick all change shared state under one
 * lock. Incoming reports are either receiver connect/disconnect notices or input states; a state
 * that arrives before the native-mode feature write succeeds is held in pendingState and published
 * once it does. Feature writes for native mode and motion share one featurePending slot and back
 * off after failures. A generation counter discards write results that started before a reconnect,
 * link loss or close. Publishing remaps grip buttons, copies sticks and triggers, and turns the
 * pads into either touch events or mouse and scroll motion.
 */
package com.calmerix.nova.binding.input.driver

import com.calmerix.nova.binding.input.ControllerMouseMotion

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Drives one Steam Controller over a [SteamControllerTransport]. */
class SteamController(
        deviceId: Int,
        private val events: UsbDriverService,
        productId: Int,
        private val transport: SteamControllerTransport,
        private val sourceKey: String,
        private val gameTouchpad: Boolean,
        grips: IntArray,
) : AbstractController(deviceId, events, 10462, productId) {

    /**
     * Raw grip bits from the controller; the bit at index i is replaced by grips[i] when
     * publishing.
     */
    companion object {
        private val GRIP_FLAGS =
                intArrayOf(
                        0x10000,
                        0x20000,
                        0x40000,
                        0x80000
                )
        /**
         * OR of the four grip bits, 0xF0000, used to strip raw grip bits from the reported
         * buttons.
         */
        private val PADDLES = GRIP_FLAGS.fold(0) { acc, flag -> acc or flag }

        /** 64-byte feature report that writes one 16-bit controller setting. */
        private fun settingReport(setting: Int, value: Int) = ByteArray(64).also {
            it[0] = 1
            it[1] = 0x87.toByte()
            it[2] = 3
            it[3] = setting.toByte()
            it[4] = value.toByte()
            it[5] = (value shr 8).toByte()
        }
    }

    /**
     * Right pad drives the cursor, left pad scrolls: a slide across the whole pad moves the pointer
     * 1000 pixels or scrolls five wheel notches (120 each).
     */
    private class ControllerPointer {
        val horizontal = ControllerMouseMotion(1000.0)
        val vertical = ControllerMouseMotion(1000.0)
        /**
         * 600 is five notches times 120.
         */
        val scroll = ControllerMouseMotion(600.0)
    }

    /**
     * One daemon thread runs refresh, so it never keeps the process alive; refresh takes the same
     * lock as the callbacks.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable).apply { isDaemon = true }
    }
    private val lock = Any()
    /**
     * copyOf pads missing entries with 0, which adds no flag, and drops any beyond four.
     */
    private val grips = grips.copyOf(GRIP_FLAGS.size)

    /**
     * Once set, closed is never cleared; every entry point returns early after it.
     */
    private var closed = false
    private var started = false
    private var linkReady = false
    private var controllerPresent = false
    private var nativeReady = false
    private var activityNotified = false
    private var added = false
    /**
     * Only the latest state seen before native mode is confirmed is kept.
     */
    private var pendingState: SteamControllerProtocol.State? = null
    private var previousState: SteamControllerProtocol.State? = null
    private var quickMenuDown = false

    /**
     * Bumped on ready, disconnect, link loss and close; feature callbacks compare it with the
     * value captured at write time and ignore stale results.
     */
    private var generation = 0L
    private var retryModeAt = 0L
    private var retryMotionAt = 0L
    private var modeFailures = 0
    private var motionFailures = 0
    /**
     * Only one feature write may be in flight, shared by mode and motion configuration.
     */
    private var featurePending = false

    private var lowRumble: Short = 0
    private var highRumble: Short = 0
    private var lastRumble = 0L

    private val pointer = ControllerPointer()
    private val padDown = BooleanArray(2)
    private var mouseButtons = 0
    private val motionRates = IntArray(2)
    private val lastMotion = LongArray(2)
    private var desiredMotion = false
    private var appliedMotion = false

    private val nanoTime: () -> Long = System::nanoTime

    init {
        type = 4
        // Raw paddle bits are replaced by the configured grip flags, and 0x100000 is added only
        // with gameTouchpad because publish sets it on a pad click.
        supportedButtonFlags =
                (SteamControllerProtocol.supportedButtons and
                        PADDLES.inv())
        for (flag in this.grips) supportedButtonFlags = supportedButtonFlags or flag
        if (gameTouchpad)
                supportedButtonFlags =
                        supportedButtonFlags or 0x100000
        // Bit 2 is set or cleared later in publish, depending on rumble support.
        capabilities =
                (0x33)
                        .let { if (gameTouchpad) it or 0x08 else it }
                        .toShort()
    }

    /**
     * Starts only once; if transport.start fails the controller is closed for good. closed is
     * checked again after start so a close during start skips scheduling and returns false.
     */
    override fun start(): Boolean = synchronized(lock) {
        if (started || closed) return false
        started = true
        if (transport.start(this)) {
            if (!closed) scheduler.scheduleAtFixedRate(
                    this::refresh, 40, 40, TimeUnit.MILLISECONDS)
            return !closed
        }
        closed = true
        transport.close()
        scheduler.shutdownNow()
        return false
    }

    /**
     * Silences the motors while the link is usable, then tears down without delivering
     * controllerRemoved.
     */
    override fun stop() = synchronized(lock) {
        if (!closed && linkReady && transport.supportsRumble()) transport.writeRumble(
                SteamControllerProtocol.rumble(0, 0))
        fail(deliverRemoval = false)
    }

    override fun rumble(lowFrequencyMotor: Short, highFrequencyMotor: Short) {
        synchronized(lock) {
            // Ignored until the first state has been published.
            if (closed || !added || !transport.supportsRumble()) return
            lowRumble = lowFrequencyMotor
            highRumble = highFrequencyMotor
            transport.writeRumble(SteamControllerProtocol.rumble(
                    lowFrequencyMotor, highFrequencyMotor))
            // Stored levels and time let refresh resend the command every 500 ms.
            lastRumble = nanoTime()
        }
    }

    /** Trigger rumble is not supported. */
    override fun rumbleTriggers(leftTrigger: Short, rightTrigger: Short) {}

    override fun setMotionEventState(motionType: Byte, reportRateHz: Int) {
        synchronized(lock) {
            if (closed) return
            // Type 1 uses slot 0 (acceleration) and type 2 slot 1 (gyro); other types are ignored.
            val index = when (motionType.toInt()) {
                1 -> 0
                2 -> 1
                else -> return
            }
            motionRates[index] = reportRateHz.coerceIn(0, 200)
            // Clearing the timestamp lets the next sample out at once.
            lastMotion[index] = 0
            // Motion is wanted while either rate is positive; configureMotion writes only when
            // this differs from what was applied.
            desiredMotion = motionRates.any { it > 0 }
            configureMotion()
        }
    }

    fun onReady() {
        synchronized(lock) {
            if (closed) return
            generation++
            linkReady = true
            nativeReady = false
            featurePending = false
            appliedMotion = false
            // For product 0x1304 presence waits for a connect notice or a state report; other
            // products count as present and request native mode at once.
            controllerPresent = productId != 0x1304
            modeFailures = 0
            motionFailures = 0
            retryModeAt = 0
            retryMotionAt = 0
            if (productId != 0x1304) configureNativeMode()
        }
    }

    fun onReport(report: ByteArray) {
        synchronized(lock) {
            if (closed || !linkReady) return
            // Receiver status reports: 1 = controller disconnected, 2 = connected.
            val connected: Boolean? =
                    if (report.size in 2..64 &&
                            (report[0].toInt() and 0xff).let { it == 0x46 || it == 0x79 }) {
                        // Other second-byte values leave connected null, so the report is parsed
                        // as input.
                        when (report[1].toInt() and 0xff) {
                            1 -> false
                            2 -> true
                            else -> null
                        }
                    } else null
            when (connected) {
                false -> {
                    // The bump drops any write result still in flight, and clearing featurePending
                    // lets the next connect write at once.
                    generation++
                    featurePending = false
                    controllerPresent = false
                    losePlayer()
                    nativeReady = false // The next connect reconfigures native mode.
                }
                true -> {
                    controllerPresent = true
                    if (!nativeReady) configureNativeMode()
                }
                null -> {
                    // Reports that do not parse as a state are dropped.
                    val state = SteamControllerProtocol.state(report) ?: return
                    controllerPresent = true
                    if (nativeReady) {
                        publish(state)
                    } else {
                        // Held until the native-mode write succeeds, then published from its
                        // callback.
                        pendingState = state
                        configureNativeMode()
                    }
                }
            }
        }
    }

    /**
     * Transport closed: tear down and deliver controllerRemoved.
     */
    fun onClosed(failure: SteamControllerTransport.Failure) = synchronized(lock) {
        fail(deliverRemoval = true)
    }

    /**
     * Unlike fail, this keeps the controller open so a later onReady can restore it.
     */
    fun onLinkLost() {
        synchronized(lock) {
            if (closed) return
            generation++
            linkReady = false
            nativeReady = false
            featurePending = false
            controllerPresent = false
            losePlayer()
        }
    }

    /**
     * Every 40 ms: retries configuration once backoff has passed, and resends the stored rumble
     * when 500 ms have passed since the last write, doing nothing while nothing is added.
     */
    private fun refresh() {
        synchronized(lock) {
            if (closed) return
            val now = nanoTime()
            configureNativeMode()
            configureMotion()
            if (added && now - lastRumble >= 500_000_000) rumble(lowRumble, highRumble)
        }
    }

    /**
     * Runs even when native mode is already confirmed, so each tick with no write pending resends
     * the mode setting.
     */
    private fun configureNativeMode() {
        if (closed || !linkReady || !controllerPresent || featurePending ||
                nanoTime() < retryModeAt) return
        val target = generation
        featurePending = true
        transport.writeFeature(settingReport(9, 0)) { ok ->
            if (target != generation) return@writeFeature
            featurePending = false
            // A failure after native mode was confirmed neither clears it nor starts backoff.
            if (!ok && nativeReady) return@writeFeature
            if (ok) {
                modeFailures = 0
                nativeReady = true
                pendingState?.let {
                    publish(it)
                    pendingState = null
                }
                configureMotion()
            } else {
                // Failures cap at 4, so the delay runs 1 s, 2 s, 4 s, then stays at 8 s.
                modeFailures = minOf(modeFailures + 1, 4)
                retryModeAt = nanoTime() + (500_000_000L shl modeFailures)
            }
        }
    }

    /**
     * Writes setting 48 with 24 to enable or 0 to disable; it waits while any mode write is
     * pending because they share featurePending.
     */
    private fun configureMotion() {
        if (closed || !nativeReady || featurePending || desiredMotion == appliedMotion ||
                nanoTime() < retryMotionAt) return
        val target = generation
        val enable = desiredMotion
        featurePending = true
        transport.writeFeature(settingReport(48, if (enable) 24 else 0)) { ok ->
            if (target != generation) return@writeFeature
            featurePending = false
            if (ok) {
                appliedMotion = enable
                motionFailures = 0
            } else {
                // Capped at 6, so the delay grows from 1 s to at most 32 s.
                motionFailures = minOf(motionFailures + 1, 6)
                retryMotionAt = nanoTime() + (500_000_000L shl motionFailures)
            }
            // If the wanted state changed during the write, another write is tried, subject to the
            // retry time.
            if (desiredMotion != enable) configureMotion()
        }
    }

    private fun publish(state: SteamControllerProtocol.State): Unit = synchronized(lock) {
        // First publish after a connect announces the controller; return if arrival handling
        // closed it or lost the player.
        if (!added) {
            capabilities = (capabilities.toInt() and 2.inv() or
                    if (transport.supportsRumble()) 2 else 0).toShort()
            added = true
            synchronized(SteamControllerOwnership) {
                SteamControllerOwnership.sources[sourceKey] = productId
            }
            events.deliver { it.controllerArrived(this) }
            if (closed || !added) return
        }
        // Sent once per player session; losePlayer resets the flag.
        if (!activityNotified && (state.leftPad.touching || state.rightPad.touching ||
                        state.leftPad.clicking || state.rightPad.clicking)) {
            activityNotified = true
            events.controllerInputActive(deviceId)
        }

        var native = state.buttons and PADDLES.inv()
        // Example: raw buttons with 0x20000 and grips[1] = 0x400 lose 0x20000 and gain 0x400.
        for (i in GRIP_FLAGS.indices) if (state.buttons and GRIP_FLAGS[i] != 0) native = native or grips[i]
        buttonFlags = native
        if (gameTouchpad &&
                (state.leftPad.clicking || state.rightPad.clicking))
                buttonFlags = buttonFlags or 0x100000
        leftStickX = state.leftX
        leftStickY = state.leftY
        rightStickX = state.rightX
        rightStickY = state.rightY
        leftTrigger = state.leftTrigger
        rightTrigger = state.rightTrigger
        reportInput()
        // Reported on the press edge only.
        if (state.quickMenu && !quickMenuDown) events.reportControllerQuickMenu(deviceId)
        quickMenuDown = state.quickMenu
        if (gameTouchpad) {
            touch(0, state.leftPad)
            touch(1, state.rightPad)
        } else {
            val previous = previousState
            val rightMoved = previous != null && previous.rightPad.touching && state.rightPad.touching
            val leftMoved = previous != null && previous.leftPad.touching && state.leftPad.touching
            // A touch that starts or ends clears leftover fractions so they do not carry into the
            // next swipe.
            if (!rightMoved) {
                pointer.horizontal.remainderY = 0.0
                pointer.vertical.remainderY = 0.0
            }
            if (!leftMoved) pointer.scroll.remainderY = 0.0
            val dx = if (rightMoved) state.rightPad.x - previous!!.rightPad.x else 0f
            val dy = if (rightMoved) state.rightPad.y - previous!!.rightPad.y else 0f
            // Previous minus current, the reverse of the pointer deltas.
            val dz = if (leftMoved) previous!!.leftPad.y - state.leftPad.y else 0f
            val horizontal = pointer.horizontal.add(dx)
            val vertical = pointer.vertical.add(dy)
            mouseButtons =
                    (if (state.rightPad.clicking) 0x1000 else 0) or
                            (if (state.leftPad.clicking) 0x2000 else 0)
            events.reportControllerMouse(deviceId, horizontal, vertical, mouseButtons, pointer.scroll.add(dz))
        }
        previousState = state

        val now = nanoTime()
        // Sent only after the motion write has been confirmed; sendMotion throttles each stream.
        if (appliedMotion) {
            sendMotion(0, 1, state.acceleration, now)
            sendMotion(1, 2, state.gyro, now)
        }
    }

    private fun touch(index: Int, pad: SteamControllerProtocol.Pad) {
        // Activity 1 on touch down, 3 while held, 2 on lift; a released pad sends one lift and
        // then nothing.
        if (pad.touching || padDown[index]) {
            val activity: Byte = if (!pad.touching) 2
            else if (padDown[index]) 3
            else 1
            events.reportControllerTouch(
                    deviceId,
                    activity,
                    index,
                    (pad.x + index) / 2f,
                    pad.y,
                    if (pad.touching) pad.pressure else 0f)
        }
        padDown[index] = pad.touching
    }

    private fun sendMotion(index: Int, type: Byte, vector: SteamControllerProtocol.Vector, now: Long) {
        val rate = motionRates[index]
        // Minimum gap is 1e9 / rate ns, so 200 Hz allows one sample per 5,000,000 ns; a zero
        // timestamp always sends.
        if (rate == 0 || (lastMotion[index] != 0L && now - lastMotion[index] < 1_000_000_000L / rate)) return
        lastMotion[index] = now
        events.reportControllerMotion(deviceId, type, vector.x, vector.y, vector.z)
    }

    /**
     * Always clears ownership and session state; neutral input, touch releases and controllerLost
     * are sent only if the controller was added.
     */
    private fun losePlayer() {
        synchronized(SteamControllerOwnership) { SteamControllerOwnership.sources.remove(sourceKey) }
        activityNotified = false
        pendingState = null
        previousState = null
        quickMenuDown = false
        pointer.horizontal.remainderY = 0.0
        pointer.vertical.remainderY = 0.0
        pointer.scroll.remainderY = 0.0
        motionRates.fill(0)
        lastMotion.fill(0)
        desiredMotion = false
        appliedMotion = false
        lowRumble = 0
        highRumble = 0
        if (!added) return
        buttonFlags = 0
        leftTrigger = 0f
        rightTrigger = 0f
        leftStickX = 0f
        leftStickY = 0f
        rightStickX = 0f
        rightStickY = 0f
        events.resetControllerState(deviceId)
        events.reportControllerMouse(deviceId, 0, 0, 0, 0)
        for (index in padDown.indices) {
            if (padDown[index])
                    events.reportControllerTouch(
                            deviceId,
                            2,
                            index,
                            (index + 0.5f) / padDown.size,
                            0.5f,
                            0f)
        }
        padDown.fill(false)
        mouseButtons = 0
        events.reportControllerMotion(deviceId, 2, 0f, 0f, 0f)
        added = false
        events.deliver { it.controllerLost(this) }
    }

    /**
     * Runs once; the generation bump makes callbacks still pending ignore their results.
     */
    private fun fail(deliverRemoval: Boolean) {
        if (closed) return
        generation++
        closed = true
        nativeReady = false
        linkReady = false
        losePlayer()
        transport.close()
        scheduler.shutdownNow()
        if (deliverRemoval) events.deliver { it.controllerRemoved(deviceId) }
    }
}

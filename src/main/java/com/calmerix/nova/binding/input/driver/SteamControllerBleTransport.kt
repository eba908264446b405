/*
 * Connects to a bonded Bluetooth LE device and walks it through a fixed setup chain: connect,
 * discover services, read each Report Reference, request the MTU, then subscribe to each routed
 * characteristic. Once ready, it serves feature writes and rumble writes and forwards incoming
 * notifications to the observer. Public calls may come from any thread; they check their input,
 * bound their queues with atomic counters and post the real work to one handler thread, which is
 * where link state changes. Each GATT step records a Pending op and arms a timeout, and a callback
 * moves on only when its step and object match that op, so one operation is in flight at a time. A
 * failure tears the link down and retries with growing delays, or ends the transport and reports
 * the reason through onClosed.
 */
package com.calmerix.nova.binding.input.driver

import com.calmerix.nova.GameExternalSyntheticLambda82
import com.calmerix.nova.GameLambda51
import com.calmerix.nova.GameLambda58
import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process

import com.calmerix.nova.LimeLog
import com.calmerix.nova.binding.input.driver.SteamControllerTransport.Failure

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/** Steam Controller transport over Bluetooth LE; all link work runs on one handler thread. */
@SuppressLint("MissingPermission")
internal class SteamControllerBleTransport(
    context: Context,
    private val device: BluetoothDevice,
) : SteamControllerTransport {
    /**
     * The application context is kept so the long-lived link thread does not hold on to whatever
     * context the caller passed in.
     */
    private val context = context.applicationContext
    /**
     * Guards the started/closed/handler handoff, because start and close can race from different
     * threads.
     */
    private val lifecycleLock = Any()
    /**
     * FIFO of feature writes waiting for the link. Every teardown path (fail, finish and the
     * posted part of close) drains it and completes each entry with false.
     */
    internal val features = ArrayDeque<FeatureWrite>()
    /**
     * Only the newest rumble payload is kept. Calls that arrive before the handler runs overwrite
     * it, so intermediate frames are dropped rather than queued.
     */
    private val latestRumble = AtomicReference<ByteArray?>()
    /**
     * True while a rumble drain task is posted, so a burst of writeRumble calls posts only one
     * task.
     */
    private val rumblePosted = AtomicBoolean(false)
    /**
     * Notifications posted but not yet delivered; notified refuses new ones once this would pass
     * 32.
     */
    internal val queuedReports = AtomicInteger(0)
    /**
     * Feature writes accepted and not yet released; writeFeature refuses any write that would take
     * this past 8.
     */
    internal val outstandingFeatures = AtomicInteger(0)
    /**
     * A single Runnable instance, so fail can schedule it and finish or close can cancel exactly
     * that instance with removeCallbacks.
     */
    private val reconnect = Runnable { guarded { connect() } }

    /**
     * Set by close from any thread. finished is set only on the link thread once teardown has run.
     * Both are volatile because the public methods read them off that thread.
     */
    @Volatile internal var closed = false
    @Volatile internal var finished = false
    /**
     * True only after a link became ready with a rumble characteristic; detach clears it again.
     */
    @Volatile private var rumbleSupported = false
    @Volatile private var handler: Handler? = null
    /**
     * Receives onReady, onReport, onLinkLost and onClosed, and is nulled on teardown so no further
     * callbacks reach it.
     */
    internal var observer: SteamController? = null
    private var thread: HandlerThread? = null
    /**
     * The current attempt's link. Callbacks, timers and fail compare against it by identity, so
     * events from a replaced link are dropped.
     */
    internal var link: Link? = null
    /**
     * Consecutive failed attempts, which drive the backoff in fail; subscribeNext resets it to 0
     * when a link becomes ready.
     */
    private var failures = 0
    private var started = false
    /** The link of the last connection attempt; cleared when that attempt has ended. */
    internal var pending: Link? = null
    /** A link is still wanted while the transport is started and neither closed nor finished. */
    internal val desired: Boolean get() = started && !closed && !finished
    /** Runs further attempts on the link thread, through guarded. */
    internal val offload = Executor { post(it::run) }

    /**
     * Only the first start on a transport that is not closed succeeds; a start after close returns
     * false and never creates the thread. The first connect is posted outside the lock so it runs
     * on the new link thread.
     */
    override fun start(controller: SteamController): Boolean {
        val owner: Handler
        synchronized(lifecycleLock) {
            if (started || closed) {
                return false
            }
            started = true
            observer = controller
            thread = HandlerThread("SteamControllerBle").apply { start() }
            owner = Handler(thread!!.looper)
            handler = owner
        }
        owner.post { guarded { connect() } }
        return true
    }

    override fun supportsRumble(): Boolean = rumbleSupported

    override fun writeFeature(report: ByteArray, completion: (Boolean) -> Unit) {
        if (report.size != FEATURE_SIZE || report[0] != REPORT_FEATURE || closed || finished) {
            completion(false)
            return
        }
        // Incrementing first and then checking reserves a slot atomically. With 8 writes
        // outstanding, a ninth caller sees 9, gives its slot back and is refused at once.
        if (outstandingFeatures.incrementAndGet() > 8) {
            outstandingFeatures.decrementAndGet()
            completion(false)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val write = FeatureWrite(report.copyOfRange(1, report.size), GameLambda58(this, 9, completion) as (Boolean) -> Unit)
        // If close ran in the meantime, or post returned false because there is no handler or the
        // looper has quit, the write fails here. FeatureWrite.complete fires the completion only
        // once, so a later second completion is ignored.
        if (closed || finished || !post { GameExternalSyntheticLambda82(this, 29, write).invoke() }) {
            write.complete(false)
        }
    }

    override fun writeRumble(report: ByteArray) {
        // Only a 10-byte report whose id byte is -128 is accepted; anything else is dropped
        // silently, with no completion to call.
        if (report.size != RUMBLE_SIZE || report[0] != REPORT_RUMBLE || closed || finished) {
            return
        }
        // The id byte is stripped, so the stored payload is 9 bytes.
        latestRumble.set(report.copyOfRange(1, report.size))
        // Only the caller that flips the flag from false to true posts a task; the others just
        // replace latestRumble. If posting fails, the flag is reset so a later call can try again.
        if (rumblePosted.compareAndSet(false, true) && !post {
                // The flag is cleared before the payload is taken, so a writeRumble landing after
                // this point posts a fresh task instead of being lost.
                rumblePosted.set(false)
                latestRumble.getAndSet(null)?.let { payload ->
                    val current = link
                    // The payload is handed over only to a ready link that has a rumble
                    // characteristic; otherwise it is discarded.
                    if (!closed && !finished && current?.ready == true && current.rumble != null) {
                        // pendingRumble is a single slot. pump sends it only after every queued
                        // feature write, and only when no other op is in flight.
                        current.pendingRumble = payload
                        pump(current)
                    }
                }
            }) {
            rumblePosted.set(false)
        }
    }

    /**
     * Idempotent. It sets closed under the lock, then posts the teardown to the link thread. It
     * does nothing more if start never ran (no handler) or the transport already finished. Unlike
     * finish, it does not call onClosed or onLinkLost.
     */
    override fun close() {
        val owner: Handler?
        synchronized(lifecycleLock) {
            if (closed) {
                return
            }
            closed = true
            owner = handler
        }
        if (finished || owner == null) {
            return
        }
        owner.post {
            link?.let { current ->
                val pending = current.op?.write
                detach(current)
                pending?.complete(false)
            }
            while (true) {
                features.pollFirst()?.complete(false) ?: break
            }
            finished = true
            observer = null
            latestRumble.set(null)
            // Cancels any backoff reconnect. quitSafely lets messages already due run before the
            // looper stops.
            handler?.removeCallbacks(reconnect)
            thread?.quitSafely()
        }
    }

    /**
     * Bluetooth calls throw SecurityException once the permission is revoked. The current link
     * then fails with PERMISSION, which fail treats as final; with no link, the transport finishes
     * directly.
     */
    internal fun guarded(operation: () -> Unit) {
        try {
            operation()
        } catch (_: SecurityException) {
            LimeLog.logger.warning("Steam Controller BLE: Bluetooth permission was revoked")
            link?.let { fail(it, Failure.PERMISSION) } ?: finish(Failure.PERMISSION)
        }
    }

    /**
     * A new Link for each attempt, so callbacks still arriving for an older BluetoothGatt fail the
     * identity check in dispatch.
     */
    private fun connect() = attemptLocked(Link())

    /** One connection attempt over [current]; runs on the link thread. */
    internal fun attemptLocked(current: Link) {
        // The preconditions are checked again on every attempt, including backoff retries. Any
        // unmet one finishes the transport instead of retrying.
        if (closed || finished) {
            return
        }
        val unavailable = when {
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) -> Failure.UNAVAILABLE
            // The permission to check depends on the API level: BLUETOOTH_CONNECT from S on,
            // BLUETOOTH before that.
            context.checkPermission(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT
                else Manifest.permission.BLUETOOTH,
                Process.myPid(),
                Process.myUid(),
            ) != PackageManager.PERMISSION_GRANTED -> Failure.PERMISSION
            context.getSystemService(Context.BLUETOOTH_SERVICE).let { service ->
                (service as? BluetoothManager)?.adapter?.isEnabled != true
            } -> Failure.UNAVAILABLE
            // Only bonded devices are used; an unbonded device ends as UNAVAILABLE.
            device.bondState != BluetoothDevice.BOND_BONDED -> Failure.UNAVAILABLE
            else -> null
        }
        if (unavailable != null) {
            LimeLog.logger.warning("Steam Controller BLE: cannot connect ($unavailable)")
            finish(unavailable)
            return
        }
        // link is set before connectGatt because fail ignores any Link that is not the current
        // one, so the null-gatt failure below would otherwise be dropped.
        link = current
        pending = current
        current.op = Pending(Step.CONNECT)
        val callback = LinkCallback(current)
        val gatt = when {
            // autoConnect is false. From M on, TRANSPORT_LE forces an LE connection.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> device.connectGatt(
                context,
                false,
                callback,
                BluetoothDevice.TRANSPORT_LE,
            )
            else -> device.connectGatt(context, false, callback)
        }
        if (gatt == null) {
            fail(current, Failure.IO)
            return
        }
        current.gatt = gatt
        // If the connection does not come up within 15 s, the attempt fails as UNAVAILABLE, which
        // is retried with backoff.
        startTimer(current, connectTimeout, Failure.UNAVAILABLE)
    }

    /**
     * Returns false when no handler exists yet or Handler.post refuses because the looper is
     * quitting; callers use false to undo their counters or flags.
     */
    private fun post(operation: () -> Unit): Boolean =
        handler?.post(GameLambda51(this, 16, operation)) ?: false


    /**
     * Sends at most one write and returns, and the next onCharacteristicWrite calls pump again.
     * The loop only keeps going when a write could not be queued. Example: two feature writes and
     * a rumble pending means feature one goes out, then feature two after its callback, then the
     * rumble.
     */
    internal fun pump(current: Link) {
        while (!closed && !finished && link === current && current.ready && current.op == null) {
            val write = features.pollFirst()
            if (write != null) {
                val characteristic = current.feature
                // Without a feature characteristic or gatt, or when the stack rejects the write,
                // that write fails and the loop tries the next one.
                if (characteristic != null) {
                    val pending = Pending(Step.FEATURE, characteristic, write = write)
                    val gatt = current.gatt
                    if (gatt != null) {
                        current.op = pending
                        // The 1 s timer is armed before the write is queued. A missing callback
                        // then fails the link with IO, which also fails this write through stop.
                        startTimer(current, writeTimeout, Failure.IO)
                        if (writeCharacteristic(gatt, characteristic, write.payload, WRITE_TYPE_DEFAULT)) {
                            return
                        }
                        current.op = null
                        cancelTimer(current)
                    }
                }
                write.complete(false)
                continue
            }
            // Feature writes always go first; the loop ends when neither the feature queue nor the
            // rumble slot holds anything.
            val rumble = current.pendingRumble ?: return
            val characteristic = current.rumble ?: return
            // The slot is cleared before the write, so a rumble the stack rejects is dropped, not
            // retried.
            current.pendingRumble = null
            val pending = Pending(Step.RUMBLE, characteristic)
            // With no gatt, the loop comes round with the slot already empty and returns on the
            // next pass.
            val gatt = current.gatt ?: continue
            current.op = pending
            startTimer(current, writeTimeout, Failure.IO)
            if (writeCharacteristic(gatt, characteristic, rumble, current.rumbleWriteType)) {
                return
            }
            current.op = null
            cancelTimer(current)
        }
    }

    /**
     * Terminal and idempotent through finished. The observer hears onLinkLost if the link was
     * ready, then onClosed with the reason unless the caller closed the transport. A
     * SecurityException during GATT cleanup turns the reason into PERMISSION.
     */
    private fun finish(failure: Failure) {
        if (finished) {
            return
        }
        var reason = failure
        link?.let { current ->
            val pending = current.op?.write
            if (detach(current) && !closed) {
                observer?.onLinkLost()
            }
            if (current.cleanupPermissionDenied) {
                reason = Failure.PERMISSION
            }
            pending?.complete(false)
        }
        while (true) {
            features.pollFirst()?.complete(false) ?: break
        }
        // finished is set only after the queue is drained, so every write queued before teardown
        // is answered.
        finished = true
        if (!closed) {
            observer?.onClosed(reason)
        }
        observer = null
        latestRumble.set(null)
        handler?.removeCallbacks(reconnect)
        thread?.quitSafely()
    }

    /**
     * Clears all per-link state and returns whether the link was ready, so callers send onLinkLost
     * only for a link the observer was told about.
     */
    private fun detach(current: Link): Boolean {
        val wasReady = current.ready
        link = null
        if (pending === current) pending = null
        current.ready = false
        rumbleSupported = false
        current.op = null
        current.pendingRumble = null
        cancelTimer(current)
        val gatt = current.gatt
        if (gatt != null) {
            current.gatt = null
            // disconnect and then close; close sits in finally so it runs even if disconnect
            // throws. Permission errors here are recorded on the link rather than thrown.
            try {
                gatt.disconnect()
            } catch (_: SecurityException) {
                current.cleanupPermissionDenied = true
            } finally {
                try {
                    gatt.close()
                } catch (_: SecurityException) {
                    current.cleanupPermissionDenied = true
                }
            }
        }
        return wasReady
    }

    internal fun fail(current: Link, failure: Failure) {
        // A Link that is no longer current has already been handled, so stale timers and callbacks
        // stop here.
        if (link !== current) return
        stop(current)
        val reason = if (current.cleanupPermissionDenied) Failure.PERMISSION else failure
        while (true) {
            features.pollFirst()?.complete(false) ?: break
        }
        // After close or finish nothing is retried; the queued writes above have still been
        // failed.
        if (closed || finished) return
        failures += 1
        // Permission and protocol failures are final; others retry with backoff up to five attempts.
        if (reason == Failure.PERMISSION || reason == Failure.PROTOCOL || failures >= 5) {
            finish(reason)
            return
        }
        // The retry delay doubles with each failure. Failures 1 to 4 wait 500, 1000, 2000 and 4000
        // ms; the fifth failure finishes the transport instead.
        val delay = minOf(500L shl (failures - 1), 4000L)
        handler?.postDelayed(reconnect, delay)
    }

    /** Releases [current]; the controller hears of a lost link if it was ready, and its in-flight write fails. */
    internal fun stop(current: Link) {
        val pending = current.op?.write
        if (detach(current) && !closed) observer?.onLinkLost()
        pending?.complete(false)
    }

    /**
     * Tells of the link's status. FAILED with a failure ends the transport, so the controller hears
     * of it through onClosed; other statuses are only logged.
     */
    internal fun postStatus(status: SteamControllerTransport.Status, failure: Failure?) {
        LimeLog.logger.info("Steam Controller BLE: $status" + (failure?.let { " ($it)" } ?: ""))
        if (status == SteamControllerTransport.Status.FAILED && failure != null) finish(failure)
    }

    /**
     * One timer per link. Arming a new one cancels the previous one, so each step's timeout
     * replaces the last. When it fires, fail ignores it if the link has changed meanwhile.
     */
    private fun startTimer(current: Link, timeout: Long, failure: Failure) {
        cancelTimer(current)
        val timer = Runnable { guarded { fail(current, failure) } }
        current.timer = timer
        handler?.postDelayed(timer, timeout)
    }

    private fun cancelTimer(current: Link) {
        current.timer?.let { handler?.removeCallbacks(it) }
        current.timer = null
    }

    /**
     * Reads the queued Report Reference descriptors one at a time, each answered through
     * onReferenceRead. Once the queue is empty, at least one route must exist before the MTU
     * request goes out.
     */
    private fun readNextReference(current: Link) {
        val descriptor = current.references.pollFirst()
        if (descriptor != null) {
            val gatt = current.gatt ?: run {
                fail(current, Failure.IO)
                return
            }
            current.op = Pending(Step.REFERENCE, descriptor = descriptor)
            startTimer(current, operationTimeout, Failure.IO)
            if (!gatt.readDescriptor(descriptor)) {
                current.op = null
                cancelTimer(current)
                fail(current, Failure.IO)
            }
            return
        }
        // Routes come either from the state input characteristic found without a reference during
        // discovery, or from references that named a known report id.
        if (current.routes.isEmpty()) {
            LimeLog.logger.warning("Steam Controller BLE: no input characteristic carries a known report")
            fail(current, Failure.PROTOCOL)
            return
        }
        val gatt = current.gatt ?: run {
            fail(current, Failure.IO)
            return
        }
        current.op = Pending(Step.MTU)
        startTimer(current, operationTimeout, Failure.IO)
        // 517 is the largest ATT MTU Bluetooth LE allows. onMtuChanged looks only at the status,
        // not at the MTU actually granted.
        if (!gatt.requestMtu(MAX_BLE_ATT_MTU)) {
            current.op = null
            cancelTimer(current)
            fail(current, Failure.IO)
        }
    }

    /**
     * Enables notifications for each route in turn. When none are left the link becomes ready:
     * rumble support is published, failures resets to 0, the observer hears onReady, and pump
     * sends the writes queued during setup.
     */
    private fun subscribeNext(current: Link) {
        val subscription = current.subscriptions.pollFirst()
        if (subscription == null) {
            current.ready = true
            rumbleSupported = current.rumble != null
            failures = 0
            LimeLog.logger.info("Steam Controller BLE: ready")
            observer?.let { if (!closed) it.onReady() }
            pump(current)
            return
        }
        val characteristic = subscription.characteristic
        val descriptor = characteristic.getDescriptor(CCCD_UUID)
        // Notifications are used when the characteristic offers them, and indications otherwise;
        // discovery kept only characteristics that offer one of the two.
        val value = if ((characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        } else {
            BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
        }
        // setCharacteristicNotification only registers locally; the CCCD write that follows is
        // what turns on delivery at the device.
        if (current.gatt?.setCharacteristicNotification(characteristic, true) != true) {
            fail(current, Failure.IO)
            return
        }
        val gatt = current.gatt ?: run {
            fail(current, Failure.IO)
            return
        }
        current.op = Pending(Step.SUBSCRIBE, descriptor = descriptor)
        startTimer(current, operationTimeout, Failure.IO)
        // From TIRAMISU on, writeDescriptor takes the value and returns a status code; older
        // levels set the value on the descriptor and return a boolean.
        val queued = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, value) == BluetoothGatt.GATT_SUCCESS
        } else {
            @Suppress("DEPRECATION")
            descriptor.setValue(value)
            @Suppress("DEPRECATION")
            gatt.writeDescriptor(descriptor)
        }
        if (!queued) {
            current.op = null
            cancelTimer(current)
            fail(current, Failure.IO)
        }
    }

    /**
     * Per-attempt state, touched on the link thread except for the gatt and ready reads in
     * notified. routes holds at most one entry per report id.
     */
    internal class Link {
        var gatt: BluetoothGatt? = null
        var ready = false
        var op: Pending? = null
        var timer: Runnable? = null
        var feature: BluetoothGattCharacteristic? = null
        var rumble: BluetoothGattCharacteristic? = null
        var rumbleWriteType = WRITE_TYPE_DEFAULT
        var pendingRumble: ByteArray? = null
        var cleanupPermissionDenied = false
        val routes = ArrayList<Route>(2)
        val references = ArrayDeque<BluetoothGattDescriptor>()
        val subscriptions = ArrayDeque<Route>()
    }

    /**
     * GATT callbacks arrive on a binder thread. Each one hands its work to the link thread through
     * dispatch.
     */
    internal inner class LinkCallback(internal val link: Link) : BluetoothGattCallback() {
        private fun dispatch(gatt: BluetoothGatt, operation: () -> Unit) {
            post {
                // Drops the event if this callback's link was replaced or its gatt was detached,
                // so a late callback cannot act on a new attempt.
                if (this@SteamControllerBleTransport.link !== link || link.gatt !== gatt) return@post
                operation()
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            dispatch(gatt) {
                when {
                    // A disconnect after the connect phase fails as UNAVAILABLE, which retries.
                    // Other state changes outside CONNECT are ignored.
                    newState == BluetoothProfile.STATE_DISCONNECTED && link.op?.step != Step.CONNECT ->
                        fail(link, Failure.UNAVAILABLE)
                    link.op?.step != Step.CONNECT -> Unit
                    // During CONNECT: an error status fails as IO, STATE_CONNECTED starts service
                    // discovery, and any other state fails as UNAVAILABLE.
                    status != BluetoothGatt.GATT_SUCCESS -> fail(link, Failure.IO)
                    newState == BluetoothProfile.STATE_CONNECTED -> {
                        // startTimer replaces the 15 s connect timer with the 5 s discovery
                        // timeout.
                        link.op = Pending(Step.DISCOVER)
                        startTimer(link, operationTimeout, Failure.IO)
                        if (!gatt.discoverServices()) {
                            link.op = null
                            cancelTimer(link)
                            fail(link, Failure.IO)
                        }
                    }
                    else -> fail(link, Failure.UNAVAILABLE)
                }
            }

        /**
         * A changed service table fails as PROTOCOL, which fail treats as final rather than
         * retrying.
         */
        override fun onServiceChanged(gatt: BluetoothGatt) = dispatch(gatt) {
            fail(link, Failure.PROTOCOL)
        }

        /**
         * Requires the service and a writable feature characteristic. Rumble is optional, and
         * write-without-response is preferred when both write types exist. It then collects the
         * Report Reference descriptors of subscribable characteristics and starts reading them.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = dispatch(gatt) {
            if (link.op?.step != Step.DISCOVER) return@dispatch
            link.op = null
            cancelTimer(link)
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(link, Failure.IO)
                return@dispatch
            }
            val service = gatt.getService(SERVICE_UUID)
            val feature = service?.getCharacteristic(FEATURE_UUID)
            if (service == null || feature == null || (feature.properties and CHARACTERISTIC_PROPERTY_WRITE) == 0) {
                LimeLog.logger.warning("Steam Controller BLE: the Valve GATT service is missing or incomplete")
                fail(link, Failure.PROTOCOL)
                return@dispatch
            }
            link.feature = feature
            val references = link.references
            // A rumble characteristic with neither write property stays null, so rumbleSupported
            // stays false.
            service.getCharacteristic(RUMBLE_UUID)?.let { rumble ->
                when {
                    (rumble.properties and CHARACTERISTIC_PROPERTY_WRITE_NO_RESPONSE) != 0 -> {
                        link.rumble = rumble
                        link.rumbleWriteType = WRITE_TYPE_NO_RESPONSE
                    }
                    (rumble.properties and CHARACTERISTIC_PROPERTY_WRITE) != 0 -> {
                        link.rumble = rumble
                        link.rumbleWriteType = WRITE_TYPE_DEFAULT
                    }
                }
            }
            // More than 64 characteristics is treated as a malformed service.
            val discovered = service.characteristics
            if (discovered.size > MAX_BLE_CHARACTERISTICS) {
                LimeLog.logger.warning("Steam Controller BLE: the Valve GATT service is missing or incomplete")
                fail(link, Failure.PROTOCOL)
                return@dispatch
            }
            for (characteristic in discovered) {
                val notifies = (
                    characteristic.properties and
                        (
                            BluetoothGattCharacteristic.PROPERTY_NOTIFY or
                                BluetoothGattCharacteristic.PROPERTY_INDICATE
                            )
                    ) != 0
                if (!notifies) continue
                // A characteristic without a CCCD cannot be subscribed, so it is skipped.
                if (characteristic.getDescriptor(CCCD_UUID) == null) continue
                val reference = characteristic.getDescriptor(REPORT_REFERENCE_UUID)
                if (reference != null) {
                    // A ninth Report Reference fails as PROTOCOL instead of growing the read
                    // queue.
                    if (references.size == MAX_BLE_REFERENCES) {
                        LimeLog.logger.warning("Steam Controller BLE: the Valve GATT service is missing or incomplete")
                        fail(link, Failure.PROTOCOL)
                        return@dispatch
                    }
                    references.addLast(reference)
                    continue
                }
                // Without a Report Reference, the state input characteristic is routed as the state report.
                if (characteristic.uuid == STATE_INPUT_UUID &&
                    !addRoute(link, characteristic, REPORT_STATE)
                ) {
                    LimeLog.logger.warning("Steam Controller BLE: the Valve GATT service is missing or incomplete")
                    fail(link, Failure.PROTOCOL)
                    return@dispatch
                }
            }
            readNextReference(link)
        }

        /**
         * On TIRAMISU and later the overload with a value parameter delivers this event, so this
         * one returns. Before that, the descriptor's value is copied on the binder thread, so the
         * posted task does not read the shared descriptor later.
         */
        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return
            @Suppress("DEPRECATION")
            val value = descriptor.value?.copyOf()
            dispatch(gatt) {
                onReferenceRead(link, descriptor, status, value)
            }
        }

        /**
         * The value is copied before posting, so the posted task works on its own bytes.
         */
        override fun onDescriptorRead(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int,
            value: ByteArray,
        ) {
            val copy = value.copyOf()
            dispatch(gatt) {
                onReferenceRead(link, descriptor, status, copy)
            }
        }

        /**
         * Only the status matters. On success every route is queued for subscription, in the order
         * the routes were added.
         */
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = dispatch(gatt) {
            if (link.op?.step != Step.MTU) return@dispatch
            link.op = null
            cancelTimer(link)
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(link, Failure.IO)
                return@dispatch
            }
            link.subscriptions.addAll(link.routes)
            subscribeNext(link)
        }

        /**
         * Ignores reads that do not match the pending REFERENCE op. Values must be exactly 2 bytes
         * with type 1; anything else yields -1.
         */
        private fun onReferenceRead(
            current: Link,
            descriptor: BluetoothGattDescriptor,
            status: Int,
            value: ByteArray?,
        ) {
            val op = current.op
            if (op == null || op.step != Step.REFERENCE || op.descriptor !== descriptor) return
            current.op = null
            cancelTimer(current)
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(current, Failure.IO)
                return
            }
            val characteristic = descriptor.characteristic
            // A Report Reference holds the report id and the report type, where 1 marks an input report.
            val reportId = if (value != null && value.size == 2 && value[1] == 1.toByte()) {
                value[0].toInt() and 0xff
            } else {
                -1
            }
            // Example: [69, 1] routes as the state report, [71, 1] as the mouse report, and [69,
            // 3] gives -1. The state input characteristic must carry 69 or it fails as PROTOCOL;
            // unknown ids on other characteristics are accepted without a route. A duplicate id
            // makes addRoute return false, which is also a PROTOCOL failure.
            val accepted = if (characteristic.uuid == STATE_INPUT_UUID) {
                reportId == REPORT_STATE && addRoute(current, characteristic, REPORT_STATE)
            } else if (reportId == REPORT_STATE || reportId == REPORT_LPAD_MOUSE) {
                addRoute(current, characteristic, reportId)
            } else {
                true
            }
            if (!accepted) {
                LimeLog.logger.warning("Steam Controller BLE: an input report reference contradicts the protocol")
                fail(current, Failure.PROTOCOL)
                return
            }
            readNextReference(current)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int,
        ) = dispatch(gatt) {
            // Only the write for the descriptor of the pending SUBSCRIBE op moves the chain on; an
            // error status fails as IO.
            if (link.op?.step != Step.SUBSCRIBE || link.op?.descriptor !== descriptor) return@dispatch
            link.op = null
            cancelTimer(link)
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(link, Failure.IO)
            } else {
                subscribeNext(link)
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int,
        ) = dispatch(gatt) {
            // Accepts only the completion of the pending FEATURE or RUMBLE op on the same
            // characteristic object; anything else is ignored.
            if (link.op?.step != Step.FEATURE && link.op?.step != Step.RUMBLE ||
                link.op?.characteristic !== characteristic
            ) {
                return@dispatch
            }
            val write = link.op?.write
            link.op = null
            cancelTimer(link)
            // A rumble op has no FeatureWrite, so only feature writes report a result. pump then
            // sends the next write.
            write?.complete(status == BluetoothGatt.GATT_SUCCESS)
            pump(link)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
        ) {
            // On API 33 and later the value overload below is called instead, so this overload
            // returns.
            if (Build.VERSION.SDK_INT >= 33) return
            @Suppress("DEPRECATION")
            notified(gatt, characteristic, characteristic.value)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
        ) = notified(gatt, characteristic, value)

        /**
         * Runs on the binder thread and touches only the counter and the handler. It drops null or
         * empty payloads and those over 63 bytes, and then drops new ones while 32 are still
         * queued.
         */
        private fun notified(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            bytes: ByteArray?,
        ) {
            if (bytes == null || bytes.isEmpty() || bytes.size > MAX_REPORT_SIZE) return
            val copy = bytes.copyOf()
            if (queuedReports.incrementAndGet() > 32) {
                // New reports are dropped while too many are still queued.
                queuedReports.decrementAndGet()
                return
            }
            if (!post {
                    try {
                        // Reports are delivered only while the same link is current and ready;
                        // stale or early notifications are discarded.
                        if (link !== this@SteamControllerBleTransport.link || link.gatt !== gatt ||
                            !link.ready
                        ) {
                            return@post
                        }
                        // The route's report id is prepended. Example: a 10-byte notification on
                        // the state route reaches onReport as 11 bytes starting with 69.
                        // Characteristics without a route are dropped.
                        link.routes.firstOrNull { it.characteristic === characteristic }?.let { route ->
                            observer?.onReport(byteArrayOf(route.reportId.toByte()) + copy)
                        }
                    } finally {
                        // The counter is released when the task runs, whether or not the report is
                        // delivered, or at once if posting fails.
                        queuedReports.decrementAndGet()
                    }
            }) {
                queuedReports.decrementAndGet()
            }
        }
    }

    internal data class Route(
        val characteristic: BluetoothGattCharacteristic,
        val reportId: Int,
    )

    internal class FeatureWrite(
        val payload: ByteArray,
        private val completion: (Boolean) -> Unit,
    ) {
        private val done = AtomicBoolean(false)

        /**
         * compareAndSet makes the first call win, from any thread; later calls, such as teardown
         * after a timeout, do nothing.
         */
        fun complete(success: Boolean) {
            if (done.compareAndSet(false, true)) completion(success)
        }
    }

    /**
     * The first five steps run in this order during setup; FEATURE and RUMBLE are the write ops
     * pump issues once the link is ready.
     */
    internal enum class Step { CONNECT, DISCOVER, REFERENCE, MTU, SUBSCRIBE, FEATURE, RUMBLE }

    /**
     * Only the fields that matter for the step are set, and callbacks compare them by identity to
     * match their event.
     */
    internal class Pending(
        val step: Step,
        val characteristic: BluetoothGattCharacteristic? = null,
        val descriptor: BluetoothGattDescriptor? = null,
        val write: FeatureWrite? = null,
    )

    companion object {
        @JvmField
        val SERVICE_UUID: UUID = UUID.fromString("100F6C32-1735-4313-B402-38567131E5F3")

        @JvmField
        val FEATURE_UUID: UUID = UUID.fromString("100F6C34-1735-4313-B402-38567131E5F3")

        @JvmField
        val STATE_INPUT_UUID: UUID = UUID.fromString("100F6C7A-1735-4313-B402-38567131E5F3")

        @JvmField
        val RUMBLE_UUID: UUID = UUID.fromString("100F6CB5-1735-4313-B402-38567131E5F3")

        /**
         * The standard Client Characteristic Configuration and Report Reference descriptor UUIDs.
         */
        @JvmField
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        @JvmField
        val REPORT_REFERENCE_UUID: UUID = UUID.fromString("00002908-0000-1000-8000-00805f9b34fb")

        /** Time allowed for the LE connection to come up. */
        private const val connectTimeout = 15_000L

        /** Time allowed for a descriptor read, an MTU request or a subscription. */
        private const val operationTimeout = 5_000L

        /** Time allowed for a characteristic write. */
        private const val writeTimeout = 1_000L

        /** BluetoothGattCharacteristic.PROPERTY_WRITE in the Android SDK. */
        private const val CHARACTERISTIC_PROPERTY_WRITE = 0x08

        /** BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE in the SDK. */
        private const val WRITE_TYPE_NO_RESPONSE = 0x01

        /** BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE. */
        private const val CHARACTERISTIC_PROPERTY_WRITE_NO_RESPONSE = 0x04

        /** BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT in the SDK. */
        private const val WRITE_TYPE_DEFAULT = 0x02

        /**
         * Sizes include the leading report id byte, so the payloads sent are 63 and 9 bytes.
         */
        private const val FEATURE_SIZE = 64
        private const val REPORT_FEATURE: Byte = 1
        private const val RUMBLE_SIZE = 10
        private const val REPORT_RUMBLE: Byte = -128
        private const val REPORT_STATE = 69
        private const val REPORT_LPAD_MOUSE = 71
        /**
         * A notification longer than this is dropped in notified.
         */
        private const val MAX_REPORT_SIZE = 63
        private const val MAX_BLE_ATT_MTU = 517
        private const val MAX_BLE_CHARACTERISTICS = 64
        private const val MAX_BLE_REFERENCES = 8

        private fun addRoute(
            current: Link,
            characteristic: BluetoothGattCharacteristic,
            reportId: Int,
        ): Boolean {
            // Each report id may be routed once; a duplicate is refused, and both callers turn
            // that into a PROTOCOL failure.
            if (current.routes.any { it.reportId == reportId }) return false
            current.routes.add(Route(characteristic, reportId))
            return true
        }

        /** Queues a characteristic write with the given write type; true when the stack accepted it. */
        @Suppress("DEPRECATION")
        private fun writeCharacteristic(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            writeType: Int,
        ): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeCharacteristic(characteristic, value, writeType) == BluetoothGatt.GATT_SUCCESS
            } else {
                // Before TIRAMISU, the write type and value are set on the shared characteristic
                // object, and the stack reads them when the write is queued.
                characteristic.writeType = writeType
                characteristic.value = value
                gatt.writeCharacteristic(characteristic)
            }
    }
}

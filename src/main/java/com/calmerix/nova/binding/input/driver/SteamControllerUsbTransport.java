/*
 * Runs one Steam Controller channel over a single claimed USB interface, turning incoming
 * interrupt reads into observer reports and sending queued rumble and feature writes back out.
 * start moves the channel from NEW to STARTING, claims the interface, prepares an input UsbRequest
 * and launches an input thread and an output thread, then marks it RUNNING and stores the
 * observer. The input thread waits for start to settle, delivers onReady, then loops reading
 * reports; the output thread sleeps on stateChanged until a rumble or feature write is queued. All
 * mutable fields are guarded by lock, observer callbacks are serialized by callbackLock, and
 * activeUsers counts the start call plus live workers so the interface and connection are released
 * once, after CLOSED and the last user leaves.
 */
package com.calmerix.nova.binding.input.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import com.calmerix.nova.LimeLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public final class SteamControllerUsbTransport implements SteamControllerTransport {
    /**
     * Covers interface ids 2 through 5 inclusive.
     */
    public static final IntRange PUCK_CHANNEL_INTERFACES = new IntRange(2, 5);

    public final UsbDevice device;
    public final UsbDeviceConnection connection;
    public final int interfaceId;
    public final Function0<UsbRequest> newInputRequest;
    /**
     * Guards every mutable field below; stateChanged is signalled on each state change and
     * whenever output work is queued, and both workers wait on it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition stateChanged = lock.newCondition();
    /**
     * Callbacks hold callbackLock and only then take lock briefly, never the reverse, so onReady,
     * onReport, onLinkLost and onClosed never overlap and the two locks cannot deadlock.
     */
    public final Object callbackLock = new Object();
    /**
     * FIFO of feature writes for the output thread, capped at 8 by writeFeature; entries still
     * queued when the channel closes have their completion invoked with false.
     */
    public final ArrayDeque<PendingFeature> pendingFeatures = new ArrayDeque<>();

    public enum State {
        NEW,
        STARTING,
        RUNNING,
        CLOSED,
    }

    /**
     * Moves only forward: NEW to STARTING to RUNNING, with closeLocked jumping to CLOSED from any
     * state.
     */
    public State state = State.NEW;
    public SteamController observer;
    public UsbInterface claimedInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public UsbRequest inputRequest;
    /**
     * Counts the start call in progress plus each started worker; releaseIfUnused does nothing
     * until it reaches zero.
     */
    public int activeUsers;
    /**
     * True while the input request is submitted and not yet reaped; closeLocked cancels it and
     * releaseIfUnused logs if it is still set.
     */
    public boolean inputQueued;
    public boolean inputCancelIssued;
    /**
     * Set once onReady has gone out, so fail sends onLinkLost only to an observer that saw
     * onReady.
     */
    public boolean readyDelivered;
    /**
     * Holds only the newest rumble report; a later writeRumble overwrites an unsent one, so rumble
     * is coalesced rather than queued.
     */
    public byte[] pendingRumble;
    public boolean released;
    /**
     * Remembers whether the last rumble transfer failed so a run of failures logs a single
     * warning.
     */
    public boolean rumbleFailing;

    public static final class PendingFeature {
        public final byte[] report;
        public final Function1<? super Boolean, Unit> completion;

        public PendingFeature(byte[] report, Function1<? super Boolean, Unit> completion) {
            this.report = report;
            this.completion = completion;
        }
    }

    public SteamControllerUsbTransport(UsbDevice device, UsbDeviceConnection connection, int interfaceId) {
        this.device = device;
        this.connection = connection;
        this.interfaceId = interfaceId;
        this.newInputRequest = UsbRequest::new;
    }

    @Override
    public final boolean start(SteamController observer) {
        SteamController requestedObserver = observer;

        lock.lock();
        try {
            // Only the first call can start; repeat calls, or calls after close, return false
            // without touching the device.
            if (state != State.NEW) {
                return false;
            }
            state = State.STARTING;
            // Counting this call as a user stops a concurrent close from releasing the interface
            // while claimChannel is still using it; leave below drops the count.
            activeUsers++;
        } finally {
            lock.unlock();
        }

        SteamControllerTransport.Failure startFailure;
        try {
            // These run without the lock and each returns null if the state left STARTING
            // meanwhile, which is why the block below checks STARTING again.
            startFailure = claimChannel();
            if (startFailure == null) {
                startFailure = launchThreads();
            }
        } catch (SecurityException e) {
            startFailure = SteamControllerTransport.Failure.PERMISSION;
        } catch (RuntimeException e) {
            startFailure = SteamControllerTransport.Failure.IO;
        }

        boolean started = false;
        lock.lock();
        try {
            // If close ran during startup the state is already CLOSED, so start returns false even
            // without a failure, and any launched worker sees CLOSED and exits.
            if (state == State.STARTING) {
                if (startFailure != null) {
                    // Nothing can be queued yet because writes require RUNNING, so closing here
                    // needs none of closeLocked's draining.
                    state = State.CLOSED;
                } else {
                    this.observer = requestedObserver;
                    state = State.RUNNING;
                    started = true;
                }
            }
            // Wakes the input thread waiting for STARTING to end; it proceeds on RUNNING or exits
            // on CLOSED.
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }

        if (startFailure != null) {
            LimeLog.logger.warning("Steam Controller USB channel " + interfaceId + " failed to start: " + startFailure);
        }
        // Dropping start's count may trigger release when startup ended CLOSED and no workers
        // remain.
        leave();
        return started;
    }

    @Override
    public final void close() {
        List<PendingFeature> failedWrites;
        lock.lock();
        try {
            // A second close is a no-op.
            if (state == State.CLOSED) {
                return;
            }
            failedWrites = closeLocked();
        } finally {
            lock.unlock();
        }

        // Completions run after the lock is released so callback code never runs while transport
        // state is held.
        for (PendingFeature pending : failedWrites) {
            pending.completion.invoke(false);
        }
        // Unlike fail, close sends the observer no onLinkLost or onClosed.
        releaseIfUnused();
    }

    /**
     * Must be called with lock held; returns the drained feature writes so the caller can fail
     * them outside the lock.
     */
    public final List<PendingFeature> closeLocked() {
        state = State.CLOSED;
        observer = null;
        // The outstanding read is cancelled at most once; inputCancelIssued keeps a second closing
        // path from cancelling again.
        if (inputQueued && !inputCancelIssued) {
            inputCancelIssued = true;
            try {
                if (inputRequest != null) {
                    inputRequest.cancel();
                }
            } catch (RuntimeException e) {
                LimeLog.logger.warning("Steam Controller USB channel " + interfaceId
                        + " cancel failed: " + e.getClass().getSimpleName());
            }
        }
        pendingRumble = null;
        List<PendingFeature> failedWrites = new ArrayList<>(pendingFeatures);
        pendingFeatures.clear();
        // Wakes the output thread so it sees CLOSED and returns.
        stateChanged.signalAll();
        return failedWrites;
    }

    public final void fail(SteamControllerTransport.Failure failure) {
        SteamController failedObserver;
        List<PendingFeature> failedWrites;
        lock.lock();
        try {
            if (state == State.CLOSED) {
                return;
            }
            // The observer is captured before closeLocked clears it, so only the first caller to
            // close reports the failure.
            failedObserver = observer;
            failedWrites = closeLocked();
        } finally {
            lock.unlock();
        }

        LimeLog.logger.warning("Steam Controller USB channel " + interfaceId + " closed: " + failure);
        if (failedObserver != null) {
            synchronized (callbackLock) {
                // Taken under callbackLock so these cannot interleave with an onReport in
                // progress; onClosed follows whether or not onReady was sent.
                if (readyDelivered) {
                    failedObserver.onLinkLost();
                }
                failedObserver.onClosed(failure);
            }
        }
        for (PendingFeature pending : failedWrites) {
            pending.completion.invoke(false);
        }
    }

    public final SteamControllerTransport.Failure claimChannel() {
        // An id outside the candidate list is rejected before the interfaces are enumerated.
        if (!ExceptionsKt.candidateInterfaceIds(device).contains(interfaceId)) {
            return SteamControllerTransport.Failure.PROTOCOL;
        }

        UsbInterface selected = null;
        List<UsbInterface> interfaces = new ArrayList<>(device.getInterfaceCount());
        for (int index = 0; index < device.getInterfaceCount(); index++) {
            interfaces.add(device.getInterface(index));
        }
        for (UsbInterface candidate : interfaces) {
            // The first interface with the requested id that passes isChannelInterface is used.
            if (candidate.getId() == interfaceId && ExceptionsKt.isChannelInterface(device, candidate)) {
                selected = candidate;
                break;
            }
        }
        if (selected == null) {
            return SteamControllerTransport.Failure.PROTOCOL;
        }

        // The true argument lets Android detach a kernel driver bound to the interface if needed.
        if (!connection.claimInterface(selected, true)) {
            return SteamControllerTransport.Failure.IO;
        }
        lock.lock();
        try {
            // Recorded at once so releaseIfUnused releases the interface even if a later step
            // fails.
            claimedInterface = selected;
        } finally {
            lock.unlock();
        }
        // A missing OUT endpoint makes sendRumble fall back to a control transfer; a missing IN
        // endpoint makes runInput fail with IO.
        inEndpoint = ExceptionsKt.findEndpoint(selected, UsbConstants.USB_DIR_IN);
        outEndpoint = ExceptionsKt.findEndpoint(selected, UsbConstants.USB_DIR_OUT);

        lock.lock();
        try {
            // A close during the claim is not a failure here; start sees CLOSED afterwards and
            // returns false.
            if (state != State.STARTING) {
                return null;
            }
            // Stored before initialize so a failed initialize still leaves the request for
            // releaseIfUnused to close.
            inputRequest = this.newInputRequest.invoke();
            if (!inputRequest.initialize(connection, inEndpoint)) {
                return SteamControllerTransport.Failure.IO;
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    public final SteamControllerTransport.Failure launchThreads() {
        lock.lock();
        try {
            if (state != State.STARTING) {
                return null;
            }
        } finally {
            lock.unlock();
        }

        List<Thread> workers = CollectionsKt.listOf(
                new Thread(new Worker(this, 0),
                        "SteamControllerUsb-in-" + interfaceId),
                new Thread(new Worker(this, 1),
                        "SteamControllerUsb-out-" + interfaceId)
        );

        for (Thread worker : workers) {
            lock.lock();
            try {
                // Counted before start so the thread's own leave is always matched.
                activeUsers++;
            } finally {
                lock.unlock();
            }
            try {
                worker.start();
            } catch (OutOfMemoryError e) {
                lock.lock();
                try {
                    activeUsers--;
                } finally {
                    lock.unlock();
                }
                return SteamControllerTransport.Failure.IO;
            }
        }
        return null;
    }

    private static final class Worker implements Runnable {
        private final int kind;
        private final SteamControllerUsbTransport transport;

        Worker(SteamControllerUsbTransport transport, int kind) {
            this.kind = kind;
            this.transport = transport;
        }

        @Override
        public void run() {
            // Any other kind runs nothing.
            switch (kind) {
                case 0 -> transport.runInput();
                case 1 -> transport.runOutput();
            }
        }
    }

    private void runInput() {
        try {
            boolean ready;
            lock.lock();
            try {
                // onReady is sent only once start has marked the channel RUNNING.
                while (state == State.STARTING) {
                    stateChanged.await();
                }
                ready = state == State.RUNNING;
            } finally {
                lock.unlock();
            }
            if (!ready) {
                return;
            }

            synchronized (callbackLock) {
                SteamController observer;
                lock.lock();
                try {
                    observer = this.observer;
                } finally {
                    lock.unlock();
                }
                if (observer != null) {
                    readyDelivered = true;
                    observer.onReady();
                }
            }

            UsbRequest request = inputRequest;
            // A null here goes to the RuntimeException handler and fails the channel with IO.
            if (request == null || inEndpoint == null) {
                throw new NullPointerException();
            }
            // At least 64 bytes, or the endpoint's max packet size if larger; a 512-byte max
            // packet gives a 512-byte buffer.
            ByteBuffer buffer = ByteBuffer.allocateDirect(
                    Math.max(64, inEndpoint.getMaxPacketSize())
            );
            // The outer loop reads reports indefinitely; each pass of the inner loop retries one
            // read and starts with retries at zero.
            while (true) {
                // Empty reads are requeued, giving up after three in a row
                int retries = 0;
                while (true) {
                    lock.lock();
                    try {
                        if (state != State.RUNNING) {
                            return;
                        }
                    } finally {
                        lock.unlock();
                    }

                    boolean queued;
                    // Checking state in the same lock hold as the queue call means close either
                    // sees inputQueued set and cancels, or the read is never queued.
                    lock.lock();
                    try {
                        if (state != State.RUNNING) {
                            return;
                        }
                        buffer.clear();
                        // After clear, remaining equals capacity, so both forms offer the whole
                        // buffer.
                        queued = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? request.queue(buffer)
                                : request.queue(buffer, buffer.remaining());
                        inputQueued = queued;
                    } finally {
                        lock.unlock();
                    }
                    if (!queued) {
                        fail(SteamControllerTransport.Failure.IO);
                        return;
                    }

                    // requestWait blocks until a request on the connection completes; anything
                    // other than this request counts as an IO failure.
                    if (connection.requestWait() != request) {
                        fail(SteamControllerTransport.Failure.IO);
                        return;
                    }
                    lock.lock();
                    try {
                        inputQueued = false;
                    } finally {
                        lock.unlock();
                    }

                    lock.lock();
                    try {
                        if (state != State.RUNNING) {
                            return;
                        }
                    } finally {
                        lock.unlock();
                    }

                    // The received length is taken from the buffer position after completion.
                    int length = buffer.position();
                    if (length > 0) {
                        byte[] report = new byte[length];
                        // flip sets the limit to the received length and the position to zero, so
                        // get copies exactly those bytes.
                        buffer.flip();
                        buffer.get(report);
                        synchronized (callbackLock) {
                            SteamController observer;
                            lock.lock();
                            try {
                                observer = this.observer;
                            } finally {
                                lock.unlock();
                            }
                            if (observer != null) {
                                observer.onReport(report);
                            }
                        }
                        // Returns to the outer loop, resetting retries after each non-empty
                        // report.
                        break;
                    }
                    // With three empty reads in a row, retries counts 1 and 2 with a 10 ms sleep
                    // after each, then reaches 3 and fails.
                    if (++retries >= 3) {
                        fail(SteamControllerTransport.Failure.IO);
                        return;
                    }
                    Thread.sleep(10);
                }
            }
        } catch (SecurityException e) {
            fail(SteamControllerTransport.Failure.PERMISSION);
        } catch (InterruptedException e) {
            fail(SteamControllerTransport.Failure.IO);
        } catch (RuntimeException e) {
            LimeLog.logger.warning("Steam Controller USB channel " + interfaceId
                    + " input failed: " + e.getClass().getSimpleName());
            fail(SteamControllerTransport.Failure.IO);
        } finally {
            // Tries to reap a still queued read before leave can release the connection.
            finishPendingInput();
            leave();
        }
    }

    private void runOutput() {
        PendingFeature activeFeature = null;
        try {
            while (true) {
                byte[] rumble;
                PendingFeature feature;
                lock.lock();
                try {
                    // Waits until the channel closes or work arrives; a pass may take both a
                    // rumble and one feature, and the rumble is sent first.
                    while (state != State.CLOSED && pendingRumble == null && pendingFeatures.isEmpty()) {
                        stateChanged.await();
                    }
                    if (state == State.CLOSED) {
                        return;
                    }
                    rumble = pendingRumble;
                    pendingRumble = null;
                    feature = pendingFeatures.isEmpty() ? null : pendingFeatures.removeFirst();
                    // Tracks a feature taken off the queue but not yet completed so the finally
                    // block reports false if an exception escapes.
                    activeFeature = feature;
                } finally {
                    lock.unlock();
                }

                if (rumble != null) {
                    sendRumble(rumble);
                }
                if (feature == null) {
                    activeFeature = null;
                    continue;
                }
                boolean sent = sendFeature(feature.report);
                // Cleared before the completion runs, so a completion that throws is not invoked a
                // second time from finally.
                activeFeature = null;
                feature.completion.invoke(sent);
            }
        } catch (SecurityException e) {
            fail(SteamControllerTransport.Failure.PERMISSION);
        } catch (InterruptedException e) {
            fail(SteamControllerTransport.Failure.IO);
        } catch (RuntimeException e) {
            LimeLog.logger.warning("Steam Controller USB channel " + interfaceId
                    + " output failed: " + e.getClass().getSimpleName());
            fail(SteamControllerTransport.Failure.IO);
        } finally {
            if (activeFeature != null) {
                activeFeature.completion.invoke(false);
            }
            leave();
        }
    }

    /**
     * Succeeds only when every byte is transferred within the 1000 ms timeout; a short or failed
     * transfer returns false.
     */
    public final boolean sendFeature(byte[] report) {
        // HID SET_REPORT to the interface, feature report 1
        return connection.controlTransfer(0x21, 0x09, 0x0301, interfaceId,
                report, report.length, 1000) == report.length;
    }

    public final void sendRumble(byte[] report) {
        boolean failed;
        int transferred;
        // Uses the bulk OUT endpoint when present, otherwise a control transfer, each with a 100
        // ms timeout.
        if (outEndpoint != null) {
            transferred = connection.bulkTransfer(outEndpoint, report, report.length, 100);
        } else {
            // HID SET_REPORT to the interface, output report 0x80
            transferred = connection.controlTransfer(0x21, 0x09, 0x0280, interfaceId,
                    report, report.length, 100);
        }
        failed = transferred != report.length;
        // Warns only on the change from success to failure; rumbleFailing clears again on the next
        // success.
        if (failed && !rumbleFailing) {
            LimeLog.logger.warning("Steam Controller USB channel " + interfaceId + " rumble transfer failed: " + transferred);
        }
        rumbleFailing = failed;
    }

    public final void finishPendingInput() {
        UsbRequest activeRequest;
        lock.lock();
        try {
            activeRequest = inputQueued ? inputRequest : null;
        } finally {
            lock.unlock();
        }
        // requestWait with a timeout exists only from API 26, so on older versions the read is
        // left queued.
        if (activeRequest == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            // A timeout or other error leaves inputQueued set, which releaseIfUnused then logs.
            if (connection.requestWait(500) == activeRequest) {
                lock.lock();
                try {
                    inputQueued = false;
                } finally {
                    lock.unlock();
                }
            }
        } catch (TimeoutException | RuntimeException ignored) {
        }
    }

    @Override
    public final boolean supportsRumble() {
        return true;
    }

    @Override
    public final void writeFeature(byte[] report, Function1<? super Boolean, Unit> completion) {
        // Only 64-byte reports whose first byte is 1 are accepted; wrong reports, a full queue of
        // 8 or a channel that is not RUNNING get completion false at once on the caller's thread.
        boolean accepted = report.length == 64 && report[0] == 1;
        if (accepted) {
            lock.lock();
            try {
                if (state != State.RUNNING || pendingFeatures.size() >= 8) {
                    accepted = false;
                } else {
                    // Copied so the caller may reuse its array.
                    pendingFeatures.addLast(new PendingFeature(Arrays.copyOf(report, report.length), completion));
                    stateChanged.signalAll();
                }
            } finally {
                lock.unlock();
            }
        }
        if (!accepted) {
            completion.invoke(false);
        }
    }

    @Override
    public final void writeRumble(byte[] report) {
        // Reports that are not 10 bytes starting with 0x80 are dropped silently, as are all
        // reports when the channel is not RUNNING.
        if (report.length != 10 || report[0] != (byte) 0x80) {
            return;
        }
        lock.lock();
        try {
            if (state != State.RUNNING) {
                return;
            }
            pendingRumble = Arrays.copyOf(report, report.length);
            stateChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each counted user calls this exactly once.
     */
    public final void leave() {
        lock.lock();
        try {
            activeUsers--;
        } finally {
            lock.unlock();
        }
        releaseIfUnused();
    }

    public final void releaseIfUnused() {
        UsbInterface ownedInterface;
        UsbRequest ownedInputRequest;
        boolean orphanedInput;
        lock.lock();
        try {
            // Releases once only, after CLOSED and when no user is left; released blocks a second
            // pass.
            if (state != State.CLOSED || activeUsers > 0 || released) {
                return;
            }
            released = true;
            ownedInterface = claimedInterface;
            ownedInputRequest = inputRequest;
            orphanedInput = inputQueued;
            // Cleared under the lock so no other path can reach them after release.
            claimedInterface = null;
            inputRequest = null;
        } finally {
            lock.unlock();
        }

        try {
            if (ownedInterface != null && !connection.releaseInterface(ownedInterface)) {
                LimeLog.logger.warning("Failed to release Steam Controller USB channel " + interfaceId);
            }
        } catch (RuntimeException e) {
            LimeLog.logger.warning("Failed to release Steam Controller USB channel " + interfaceId
                    + ": " + e.getClass().getSimpleName());
        } finally {
            // Nested finally blocks close the connection even if releasing throws, and close the
            // request even if closing the connection throws.
            try {
                connection.close();
            } finally {
                if (orphanedInput) {
                    LimeLog.logger.warning("Steam Controller USB channel " + interfaceId
                            + " request was not reaped; Android may retain its JNI GlobalRef after fd close");
                }
                if (ownedInputRequest != null) {
                    ownedInputRequest.close();
                }
            }
        }
    }
}

/*
 * Runs one report-cadence check against a shared sender. The constructor captures the sender, a
 * key, a time and a callback, and run() reads a cadence object, a semaphore and two AtomicBoolean
 * flags from the sender's fields. The cadence picks a Why for the key and time, and the callback
 * judges it. Only when the callback returns true are the key and time written back into the
 * cadence.
 */
package com.calmerix.nova.runtime;

import com.calmerix.nova.GameLambda58;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PresentationReportSender$$ExternalSyntheticLambda0 implements Runnable {
    public final PresentationReportSender f$0;
    public final String f$1;
    public final long f$2;
    public final GameLambda58 f$3;

    public PresentationReportSender$$ExternalSyntheticLambda0(PresentationReportSender dispatcher, String key, long time, GameLambda58 callback) {
        this.f$0 = dispatcher;
        this.f$1 = key;
        this.f$2 = time;
        this.f$3 = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean acquired;
        PresentationReportCadence.Why why;
        PresentationReportSender dispatcher = this.f$0;
        PresentationReportCadence headersReader = (PresentationReportCadence) dispatcher.executorServiceOrNull;
        String key = this.f$1;
        long time = this.f$2;
        GameLambda58 callback = this.f$3;
        Semaphore semaphore = (Semaphore) dispatcher.readyAsyncCalls;
        AtomicBoolean requested = (AtomicBoolean) dispatcher.runningAsyncCalls;
        // Marks a request even when this run goes no further; compareAndSet leaves an already-set
        // flag untouched.
        requested.compareAndSet(false, true);
        // Only the run that flips this flag from false to true does the work; a run that finds it
        // already true returns at once.
        if (((AtomicBoolean) dispatcher.runningSyncCalls).compareAndSet(false, true)) {
            try {
                // Waits at most 5 seconds (5000 ms) for a permit, but the check below runs even
                // without one, on timeout or interrupt alike; the finally block releases only a
                // permit that was acquired.
                acquired = semaphore.tryAcquire(TimeUnit.SECONDS.toMillis(5L), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt status that catching the exception cleared.
                Thread.currentThread().interrupt();
                acquired = false;
            }
            try {
                PresentationReportCadence.Why due = headersReader.due(time, key, true);
                if (due != null) {
                    why = due;
                } else {
                    // A null answer from due is treated as END before it reaches the callback.
                    why = PresentationReportCadence.Why.END;
                }
                if ((Boolean) callback.invoke(why)) {
                    // Locks the cadence so source and headerLimit change together.
                    synchronized (headersReader) {
                        headersReader.source = key;
                        headersReader.headerLimit = time;
                    }
                }
            } finally {
                if (acquired) {
                    semaphore.release();
                }
            }
        }
    }
}

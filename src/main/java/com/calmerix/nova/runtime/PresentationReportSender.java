package com.calmerix.nova.runtime;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the stream's client presentation reports one at a time (its run is
 * PresentationReportSender$$ExternalSyntheticLambda0, which reads these fields by these names).
 */
public final class PresentationReportSender {
    /** When a report is due and which went last. */
    public final PresentationReportCadence executorServiceOrNull = new PresentationReportCadence();
    /** One send holds the permit at a time. */
    public final Semaphore readyAsyncCalls = new Semaphore(1);
    /** Set when a report was asked for. */
    public final AtomicBoolean runningAsyncCalls = new AtomicBoolean();
    /** Set by the run that sends. */
    public final AtomicBoolean runningSyncCalls = new AtomicBoolean();
}

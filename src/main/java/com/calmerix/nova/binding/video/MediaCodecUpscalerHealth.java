/*
 * Holds the upscaler's pacing limits and health: a draw rate and frame budget fixed at
 * construction, frame counters, and one failure reason that only the first successful fail call
 * sets.
 */
package com.calmerix.nova.binding.video;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Frame pacing health of the upscaler; the first recorded failure wins.
 */
public final class MediaCodecUpscalerHealth {

    public final int drawRate;
    public final long frameBudgetNs;
    public final AtomicReference<MediaCodecUpscalerPolicy.Fallback> failureRef;

    public volatile long framesDrawn;
    public volatile long framesSuperseded;
    public volatile float handoverToGpuDoneMs = -1.0F;

    public volatile int warmup = 8;
    public long windowStartNs;
    public int windowDrawn;
    public int windowSuperseded;
    public int slowFrames;
    public int overloadedWindows;

    /**
     * Uses the lower of the two refresh rates, treating zero or negative as 60 and never going
     * below 1, so 120 and 90 give a draw rate of 90 and a budget of 11,111,111 ns.
     */
    public MediaCodecUpscalerHealth(final int refreshHz, final int maximumRefreshHz) {
        this.drawRate = Math.max(
            1,
            Math.min(
                refreshHz <= 0 ? 60 : refreshHz,
                maximumRefreshHz <= 0 ? 60 : maximumRefreshHz));
        this.frameBudgetNs = 1_000_000_000L / this.drawRate;
        failureRef = new AtomicReference<MediaCodecUpscalerPolicy.Fallback>(null);
    }

    public final MediaCodecUpscalerPolicy.Fallback getFailure() {
        return failureRef.get();
    }

    public final boolean fail(final MediaCodecUpscalerPolicy.Fallback reason) {
        do {
            if (failureRef.compareAndSet(null, reason)) {
                return true;
            }
        } while (failureRef.get() == null);
        return false;
    }

    /**
     * Fails with STALLED once the elapsed time passes six frame budgets, but while warmup is
     * positive the limit is at least one second, so at 60 Hz a limit of about 100 ms becomes 1 s.
     */
    public final void checkStall(final long elapsedNs) {
        final long limit = warmup > 0 ? Math.max(1_000_000_000L, frameBudgetNs * 6L) : frameBudgetNs * 6L;
        if (elapsedNs > limit) {
            fail(MediaCodecUpscalerPolicy.Fallback.STALLED);
        }
    }
}

package com.calmerix.nova.binding.video.sourcetime

/**
 * The gate plus scheduler plus target-delay composite for source-time pacing.
 */
class SourceTimePresenter(
    capacity: Int,
    val mapper: SourceTimeMapper,
    staleFrameLimit: Int,
) {
    /** One vsync's work: the entry to release, when to release it, and the entries to drop. */
    data class Vsync(
        val release: SourceTimeScheduler.Entry?,
        val releaseAtNs: Long,
        val drop: ArrayList<SourceTimeScheduler.Entry>,
        val fenceMoved: Boolean,
    )

    /**
     * A limit of zero or below is raised to 1.
     */
    private val staleFrames = staleFrameLimit.coerceAtLeast(1)
    private val scheduler = SourceTimeScheduler(capacity)
    private val delay = SourceTimeTargetDelay(capacity)

    private var state = SourceTimeEffective.PENDING
    private var reason = SourceTimeReason.NONE
    private var fence = SourceTimeScheduler.NO_FENCE
    private var framesWithoutTarget = 0
    private var lastTargetNs = Long.MIN_VALUE

    // Set by [refence] when a newly published fence replaces an earlier one.
    var fenceMovedSinceVsync: Boolean = false
        private set

    /** Called after the mapper has been reset. */
    @Synchronized
    fun onMappingReset(reason: SourceTimeReason) {
        state = SourceTimeEffective.PENDING
        this.reason = reason
    }

    fun fallback(reason: SourceTimeReason) {
        state = SourceTimeEffective.PENDING
        this.reason = reason
    }

    @Synchronized
    fun clear() {
        scheduler.clear()
    }

    @Synchronized
    fun counters(): SourceTimeScheduler.Counters = scheduler.counters()

    @Synchronized
    fun onRendered(renderedNs: Long) {
        scheduler.onRendered(renderedNs)
    }

    /** The learned target delay in microseconds, or null while it is still being learned. */
    fun getTargetDelayUs(): Long? = synchronized(delay) {
        // Division truncates, so 16_666_667 ns reports as 16_666 us.
        if (delay.learned) delay.delayNs / 1000L else null
    }

    /** Publishes the content's fence and hands it to the scheduler. */
    fun refence(surfaceGeneration: Int, decoderGeneration: Int): List<SourceTimeScheduler.Entry> {
        val candidate = SourceTimeScheduler.Fence(surfaceGeneration, decoderGeneration, mapper.epoch)
        val previous = fence
        // Republishing an identical fence does nothing: nothing is dropped and
        // fenceMovedSinceVsync is left unchanged.
        if (candidate == previous) {
            return emptyList()
        }
        fence = candidate
        // The first fence replaces NO_FENCE, so it neither marks a move nor triggers a fallback.
        if (previous != SourceTimeScheduler.NO_FENCE) {
            fenceMovedSinceVsync = true
            val surfaceChanged = previous.surfaceGeneration != surfaceGeneration
            if (surfaceChanged) {
                // A new surface must never inherit the old surface's learned delay.
                synchronized(delay) {
                    // Every learned field goes back to its initial value, so learning restarts
                    // from empty.
                    delay.head = 0
                    delay.size = 0
                    delay.leadNs = -1L
                    delay.periodNs = 0L
                    delay.delayNs = 0L
                    delay.cleanSinceNs = -1L
                    delay.lastAdmittedNs = -1L
                    delay.releaseRemainder = 0L
                    delay.learned = false
                    delay.limited = false
                }
            }
            // Fallback only flips from SOURCE_TIME_FIXED; a surface change reports
            // SURFACE_RECREATED rather than STALE_EPOCH.
            if (state == SourceTimeEffective.SOURCE_TIME_FIXED) {
                fallback(if (surfaceChanged) SourceTimeReason.SURFACE_RECREATED else SourceTimeReason.STALE_EPOCH)
            }
        }
        return scheduler.fence(candidate)
    }

    /**
     * Admits a frame under the mapper's current epoch: learns its render time from the target
     * delay and queues it. Returns the render time and the scheduler's result, or null if the
     * epoch was no longer current.
     */
    fun admit(
        targetNs: Long,
        sourceNs: Long,
        generation: Int,
        sequence: Long,
        admitFence: SourceTimeScheduler.Fence,
    ): Pair<Long, List<SourceTimeScheduler.Entry>>? {
        var renderAtNs: Long? = null
        var dropped: List<SourceTimeScheduler.Entry>? = null
        mapper.whileCurrent(admitFence.epoch) {
            // onAdmitted yields the delay to add, and the sum is the render time handed to the
            // scheduler.
            val at = delay.onAdmitted(sourceNs, targetNs) + targetNs
            renderAtNs = at
            state = SourceTimeEffective.SOURCE_TIME_FIXED
            reason = SourceTimeReason.NONE
            dropped = scheduler.admit(generation, sequence, sourceNs, at, admitFence)
        }
        // Null unless the block ran: whileCurrent skipped it when the epoch was no longer current,
        // leaving both locals null.
        return renderAtNs?.let { at -> dropped?.let { at to it } }
    }

    /**
     * Renders the entry only while its fence still matches the live generations and its epoch
     * is current; otherwise the entry is withdrawn from the scheduler.
     */
    fun submit(
        entry: SourceTimeScheduler.Entry,
        surfaceGeneration: Int,
        decoderGeneration: Int,
        onCurrent: () -> Unit,
    ): Boolean {
        val entryFence = entry.fence
        // The && short-circuits, so onCurrent runs only when both generations match and the epoch
        // is current.
        val live = entryFence.surfaceGeneration == surfaceGeneration &&
            entryFence.decoderGeneration == decoderGeneration &&
            mapper.whileCurrent(entryFence.epoch, onCurrent)
        if (!live) {
            // A stale entry is withdrawn under this object's lock, the same lock the synchronized
            // scheduler calls take.
            synchronized(this) {
                scheduler.withdraw(entry)
            }
        }
        return live
    }
}

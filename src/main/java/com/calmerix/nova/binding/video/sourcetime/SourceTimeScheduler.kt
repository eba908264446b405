package com.calmerix.nova.binding.video.sourcetime

/**
 * The admit/release engine of the source-time display path. Callers admit decoded frames and, on
 * every vsync, get back which frame to put on screen, at which slot, and which queued frames it
 * superseded. Frames that can no longer be shown under the current [Fence] are withdrawn by [fence].
 */
class SourceTimeScheduler(val capacity: Int) {

    /**
     * Generation key a frame was admitted under. Queued frames whose fence differs from the
     * current one are withdrawn by [fence].
     */
    data class Fence(
        val surfaceGeneration: Int,
        val decoderGeneration: Int,
        val epoch: Long,
    ) {
        /**
         * Combines all three fields, so fences that are equal under the generated equals also hash
         * equal.
         */
        override fun hashCode(): Int = (epoch.hashCode() * 31 + surfaceGeneration) * 31 + decoderGeneration

        override fun toString(): String =
            "Fence(epoch=$epoch, surfaceGeneration=$surfaceGeneration, decoderGeneration=$decoderGeneration)"
    }

    data class Entry(
        val index: Int,
        val ptsUs: Long,
        val decodedNs: Long,
        val targetNs: Long,
        val sourceTimed: Boolean,
        val fence: Fence,
    )

    data class Decision(
        /** The entry to put on screen, or null when nothing is released. */
        val release: Entry?,
        /** The slot [release] is scheduled for. */
        val releaseAtNs: Long,
        /** Older queued entries dropped in favour of [release]. */
        val superseded: List<Entry>,
    )

    data class Counters(
        val queued: Int,
        val released: Long,
        val releasedLate: Long,
        val superseded: Long,
        val overflow: Long,
        val arrivalFallback: Long,
        val maxLatenessNs: Long,
        /** Frames withdrawn because they could not be shown (fence change or rolled-back release) —
         * NOT queue-capacity overflow. */
        val staleDropped: Long,
        /** onVsync calls that returned NOTHING because too many released frames were still
         * outstanding. */
        val inFlightHeld: Long,
    )

    /**
     * Never holds more than capacity entries, because admit evicts before it appends.
     */
    private val queue = ArrayDeque<Entry>(capacity + 1)
    private var lastAdmittedTargetNs = Long.MIN_VALUE
    private var lastReleasedSlotNs = Long.MIN_VALUE

    // Released frames not yet closed, oldest first: their pts and the slot they were released for.
    // At most four lookahead slots plus one can be outstanding, hence the fixed size.
    private var outstanding = 0
    private val outstandingPtsUs = LongArray(5)
    private val outstandingSlotNs = LongArray(5)

    /** Whether the most recent release landed past its target. */
    var lastReleaseLate = false
        private set

    private var lastReleasePtsUs = Long.MIN_VALUE
    private var slotBeforeLastRelease = Long.MIN_VALUE
    private var currentFence = NO_FENCE

    private var released = 0L
    private var releasedLate = 0L
    private var supersededCount = 0L
    private var overflowCount = 0L
    private var arrivalFallback = 0L
    private var maxLatenessNs = 0L
    private var staleDropped = 0L
    private var inFlightHeld = 0L

    init {
        require(capacity >= 1) { "capacity must be at least one frame" }
    }

    /**
     * Admit one decoded frame. Never drops the incoming frame: if the queue is full, the OLDEST
     * entries are removed and returned for the caller to drop.
     */
    @Synchronized
    fun admit(
        index: Int,
        ptsUs: Long,
        decodedNs: Long,
        sourceTargetNs: Long?,
        fence: Fence,
    ): ArrayList<Entry> {
        if (sourceTargetNs == null) {
            arrivalFallback++
        }
        // Without a source target the decode time is used; targets never move backwards.
        lastAdmittedTargetNs = maxOf(sourceTargetNs ?: decodedNs, lastAdmittedTargetNs)
        val dropped = ArrayList<Entry>(1)
        // Evicts until there is room for exactly one more. With capacity 3 and 3 queued, one entry
        // is dropped.
        while (queue.size >= capacity) {
            dropped.add(queue.removeFirst())
            overflowCount++
        }
        // targetNs is the clamped value. Sources 100 then 90 both store 100, and sourceTimed is
        // false for the second only if it had no source target.
        queue.addLast(Entry(index, ptsUs, decodedNs, lastAdmittedTargetNs, sourceTargetNs != null, fence))
        return dropped
    }

    /** Drop every queued entry and restart pacing. Returns the dropped entries. */
    @Synchronized
    fun clear(): List<Entry> {
        val cleared = queue.toList()
        queue.clear()
        // Only pacing state resets. Counters, currentFence and lastReleaseLate are kept.
        lastAdmittedTargetNs = Long.MIN_VALUE
        lastReleasedSlotNs = Long.MIN_VALUE
        lastReleasePtsUs = Long.MIN_VALUE
        outstanding = 0
        return cleared
    }

    /** Close the oldest [count] outstanding entries. */
    private fun closeOldest(count: Int) {
        if (count <= 0) return
        // Callers pass count <= outstanding, so the copied length is never negative.
        System.arraycopy(outstandingPtsUs, count, outstandingPtsUs, 0, outstanding - count)
        System.arraycopy(outstandingSlotNs, count, outstandingSlotNs, 0, outstanding - count)
        outstanding -= count
    }

    @Synchronized
    fun counters() = Counters(
        queued = queue.size,
        released = released,
        releasedLate = releasedLate,
        superseded = supersededCount,
        overflow = overflowCount,
        arrivalFallback = arrivalFallback,
        maxLatenessNs = maxLatenessNs,
        staleDropped = staleDropped,
        inFlightHeld = inFlightHeld,
    )

    /**
     * Switch to [newFence]. Returns the queued entries admitted under a different fence, which are
     * removed from the queue so the caller can drop them. An unchanged fence is a no-op.
     */
    @Synchronized
    fun fence(newFence: Fence): List<Entry> {
        if (newFence == currentFence) return emptyList()
        val previous = currentFence
        currentFence = newFence
        // After this, every queued entry carries newFence.
        val withdrawn = queue.filter { it.fence != newFence }
        if (withdrawn.isNotEmpty()) {
            queue.removeAll { it.fence != newFence }
            staleDropped += withdrawn.size
        }
        // Recomputed from the surviving tail, so withdrawn targets no longer clamp later
        // admissions. The value is MIN_VALUE when the queue is empty.
        lastAdmittedTargetNs = queue.lastOrNull()?.targetNs ?: Long.MIN_VALUE
        // A new surface or decoder generation invalidates everything still outstanding.
        if (previous.surfaceGeneration != newFence.surfaceGeneration ||
            previous.decoderGeneration != newFence.decoderGeneration
        ) {
            // An epoch-only change keeps outstanding releases open.
            outstanding = 0
        }
        return withdrawn
    }

    /** Close every outstanding entry whose pts is at or before [mediaTimeUs]. */
    @Synchronized
    fun onRendered(mediaTimeUs: Long) {
        var rendered = 0
        // Rows are in release order. Scanning stops at the first row newer than mediaTimeUs, even
        // if later rows are older.
        while (rendered < outstanding && outstandingPtsUs[rendered] <= mediaTimeUs) rendered++
        closeOldest(rendered)
    }

    /**
     * Called on every vsync with the upcoming display slots. Closes outstanding releases whose slot
     * has passed, then — if the pipeline has room — picks the first eligible slot at or after the
     * earliest queued target (less half a period) and releases the newest entry due by that slot;
     * the older due entries are returned as superseded.
     */
    @Synchronized
    fun onVsync(nowNs: Long, slotNs: LongArray, deadlinesNs: LongArray, periodNs: Long): Decision {
        require(deadlinesNs.size == slotNs.size) { "one deadline per slot" }
        var closeCount = 0
        while (closeCount < outstanding && nowNs >= outstandingSlotNs[closeCount]) closeCount++
        closeOldest(closeCount)
        // Outstanding rows are closed even when nothing can be released.
        if (queue.isEmpty() || slotNs.isEmpty() || periodNs <= 0) return NOTHING
        // Allowed lookahead: whole periods until the first slot, rounded up, between 1 and 4.
        val firstSlotNs = slotNs[0]
        // Example: period 16 ms with the first slot 20 ms ahead gives ceil(20/16) = 2. A lead of
        // 70 ms gives 4. A slot at or before now gives 1.
        val lookahead = if (periodNs > 0 && firstSlotNs > nowNs) {
            val leadNs = firstSlotNs - nowNs
            if (leadNs <= 4 * periodNs) ((leadNs + periodNs - 1) / periodNs).toInt().coerceIn(1, 4) else 4
        } else {
            1
        }
        // Keeps outstanding at most lookahead + 1 <= 5, so the next write below fits the arrays.
        if (outstanding >= lookahead + 1) {
            inFlightHeld++
            return NOTHING
        }
        val half = periodNs / 2
        // Only slots more than half a period after the last released slot are eligible.
        val eligible = ArrayList<Long>()
        for (slot in slotNs) {
            // After clear or a rollback to MIN_VALUE, every slot is eligible.
            if (lastReleasedSlotNs == Long.MIN_VALUE || slot > lastReleasedSlotNs + half) {
                eligible.add(slot)
            }
        }
        if (eligible.isEmpty()) return NOTHING
        val earliest = queue.first()
        // A slot may precede the target by up to half a period. With period 16 and target 100, any
        // slot >= 92 qualifies.
        val releaseAtNs = eligible.firstOrNull { it >= earliest.targetNs - half } ?: return NOTHING
        // Defer while the chosen slot is further than a period and a half past the first eligible one.
        if (releaseAtNs - eligible[0] > periodNs + half) return NOTHING

        val superseded = ArrayList<Entry>(queue.size)
        // The earliest entry always passes this test because its target is <= releaseAtNs + half,
        // so superseded is never empty here.
        while (queue.isNotEmpty() && queue.first().targetNs <= releaseAtNs + half) {
            superseded.add(queue.removeFirst())
        }
        // The newest due entry is shown, and the older due entries are returned for the caller to
        // drop.
        val release = superseded.removeAt(superseded.size - 1)
        supersededCount += superseded.size
        released++
        val lateNs = releaseAtNs - half - release.targetNs
        lastReleaseLate = lateNs > 0
        if (lateNs > 0) {
            releasedLate++
            if (lateNs > maxLatenessNs) maxLatenessNs = lateNs
        }
        lastReleasePtsUs = release.ptsUs
        // Saved so withdraw can undo exactly one release.
        slotBeforeLastRelease = lastReleasedSlotNs
        lastReleasedSlotNs = releaseAtNs
        outstandingPtsUs[outstanding] = release.ptsUs
        outstandingSlotNs[outstanding] = releaseAtNs
        outstanding++
        return Decision(release, releaseAtNs, superseded)
    }

    /**
     * The caller could not show [entry]. Counts it as stale and, if it was the most recent release,
     * rolls back that release's counters, slot and outstanding row.
     */
    @Synchronized fun withdraw(entry: Entry) {
        staleDropped++
        val pts = entry.ptsUs
        // Matched by pts alone. Withdrawing any other entry only counts it as stale.
        if (pts == lastReleasePtsUs) {
            lastReleasePtsUs = Long.MIN_VALUE
            released--
            if (lastReleaseLate) releasedLate--
            lastReleasedSlotNs = slotBeforeLastRelease // one level: the immediate predecessor.
            // The row is removed only while it is still the newest outstanding one.
            if (outstanding > 0 && outstandingPtsUs[outstanding - 1] == pts) {
                outstanding--
            }
        }
    }

    internal companion object {
        /**
         * Differs from any fence with a field above MIN_VALUE, so the first real fence() call is
         * not a no-op.
         */
        internal val NO_FENCE = Fence(Int.MIN_VALUE, Int.MIN_VALUE, Long.MIN_VALUE)
        /**
         * Shared result. Its releaseAtNs of 0 carries no slot.
         */
        private val NOTHING = Decision(null, 0L, emptyList())
    }
}

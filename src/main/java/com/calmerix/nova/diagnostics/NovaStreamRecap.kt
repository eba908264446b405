package com.calmerix.nova.diagnostics

import com.calmerix.nova.binding.video.PerfOverlaySample

/**
 * Plain-language recap of one stream's recorded evidence.
 *
 * Built from perf samples that were already measured. Every figure here comes from
 * `PerfOverlaySample` values.
 */
object NovaStreamRecap {

    /** Why the stream ended. */
    enum class End {
        CONNECTION_ENDED,
        HOST_END_REPORTED,
        END_REQUESTED,
        LEFT_STREAM,
        ERROR,
        SURFACE_LOST,
        RECONNECT_REQUESTED,
        UNKNOWN,
    }

    /** How the stream was launched. */
    data class Launch(
        val role: NovaMomentReport.StreamRole,
        val requested: NovaMomentReport.Requested,
        val reconnectRequested: Boolean,
        val requestedHost: String?,
    )

    /** A frame tally for one measurement span. */
    data class Loss(val intervals: Int, val framesExpected: Long, val framesLost: Long)

    /** The newest sample, for as-it-ended context. */
    data class LastSample(
        val ageAtEndMs: Long?,
        val codec: String,
        val width: Int?,
        val height: Int?,
        val renderedFps: Double?,
        val receivedFps: Double?,
        val decodeTimeMs: Double?,
        val controlRttMs: Double?,
    )

    /** An average plus its extremes, over the samples that carried a value. */
    data class Stat(val count: Int, val mean: Double, val min: Double, val max: Double)

    /** The frame-rate trend, from either rendered or received rates. */
    data class FpsTrail(val kind: Kind, val values: List<Double>) {
        enum class Kind { RENDERED, RECEIVED }
    }

    /**
     * The final summary of one stream. Any figure is null when no sample carried it.
     */
    data class Recap(
        val generation: Long,
        val endedAtUtc: String,
        val end: End,
        val errorCode: Int?,
        val launch: Launch,
        val connectedForMs: Long?,
        val acceptedSamples: Int,
        val rejectedSamples: Int,
        /** The span the accepted samples cover. */
        val samplesCoveredMs: Long?,
        val renderedFps: Stat?,
        val receivedFps: Stat?,
        val decodeTimeMs: Stat?,
        val hostProcessingLatencyMs: Stat?,
        val controlRttMs: Stat?,
        val lossBetweenSamples: Loss?,
        val connectionLoss: Loss?,
        val codecs: List<String>,
        val dimensionsChanged: Boolean,
        val last: LastSample?,
        val fpsTrail: FpsTrail?,
        /** The link underneath, summarised. See [NovaNetworkEvidence]. */
        val networkEvidence: NovaNetworkEvidence.Snapshot,
    ) {
        /** Measured over a real span, and came up clean. */
        val nothingMissing: Boolean
            get() = connectionLoss != null && connectionLoss.framesExpected > 0 && connectionLoss.framesLost == 0L
    }

    /** Accumulates the recap while the stream runs. */
    class Accumulator(val generation: Long) {
        var launch: Launch? = null
            private set
        var connectedAt: Long = 0
        var connectionGeneration: Long = 0
        var finished = false

        var accepted = 0
        var rejected = 0
        var firstAt: Long = 0
        var firstGeneration: Long = 0
        var lastAt: Long = 0

        val rendered = Running()
        val received = Running()
        val renderedTrail = Trail()
        val receivedTrail = Trail()
        val decode = Running()
        val hostLatency = Running()
        val rtt = Running()
        var continuous = true
        val codecs = LinkedHashSet<String>()
        var dimensions: Pair<Int?, Int?>? = null
        var dimensionsChanged = false
        var lastSample: PerfOverlaySample? = null

        var lossIntervals = 0
        var lossExpected: Long = 0
        var lossLost: Long = 0

        fun launch(launch: Launch) {
            // The first launch wins, and none is recorded once the accumulator is finished.
            if (!finished && this.launch == null) this.launch = launch
        }

        /**
         * Finishes the accumulator and builds its recap, once: null when already finished or never
         * launched. [now] is on the samples' clock (elapsed realtime); an error code goes only with ERROR.
         */
        fun finish(end: End, errorCode: Int, now: Long, endedAtUtc: String, networkEvidence: NovaNetworkEvidence.Snapshot): Recap? {
            if (finished) return null
            finished = true
            val launch = launch ?: return null
            val last = lastSample
            val trail = if (rendered.count > 0) FpsTrail(FpsTrail.Kind.RENDERED, renderedTrail.values())
                else if (received.count > 0) FpsTrail(FpsTrail.Kind.RECEIVED, receivedTrail.values()) else null
            return Recap(generation, endedAtUtc, end, errorCode.takeIf { end == End.ERROR }, launch,
                if (connectedAt > 0L) now - connectedAt else null, accepted, rejected,
                if (accepted > 1) lastAt - firstAt else null,
                rendered.stat(), received.stat(), decode.stat(), hostLatency.stat(), rtt.stat(),
                if (lossIntervals > 0) Loss(lossIntervals, lossExpected, lossLost) else null,
                // The connection's own counters, while they ran unbroken in the first generation.
                last?.takeIf { continuous && it.framesExpected > 0 }?.let { Loss(0, it.framesExpected, it.framesLost) },
                codecs.toList(), dimensionsChanged,
                last?.let {
                    LastSample((now - it.monotonicTimestampMs).takeIf { age -> age >= 0 }, NovaMomentReport.codecFamily(it.codec),
                        it.width.takeIf { w -> w in 1..16384 }, it.height.takeIf { h -> h in 1..16384 }, fps(it.renderedFps), fps(it.incomingFps),
                        decodeTime(it.decodeTimeMs), it.rttMs.takeIf { r -> r in 1..60000 }?.toDouble())
                },
                trail, networkEvidence)
        }

        companion object {
            // Counters are usable only for a known session, and lost never exceeds expected.
            fun validCounters(sample: PerfOverlaySample): Boolean =
                sample.sessionGeneration > 0L &&
                    sample.framesExpected >= 0L &&
                    sample.framesLost >= 0L &&
                    sample.framesLost <= sample.framesExpected

            // A frame rate the recap takes: finite and between 0 and 1000 fps (PerfSampleRunnable).
            fun fps(value: Double): Double? = value.takeIf { it.isFinite() && it in 0.0..1000.0 }

            // A decode time the recap takes: finite and between 0 and 10000 ms (PerfSampleRunnable).
            fun decodeTime(ms: Double): Double? = ms.takeIf { it.isFinite() && it in 0.0..10000.0 }
        }
    }

    /** A bounded series of bucket means. When the slots fill up, neighbouring slots are
     *  averaged pairwise and each slot takes twice as many values from then on. */
    class Trail {
        private val slots = DoubleArray(120)
        private var used = 0
        private var perSlot = 1

        // Values fed into the slot that is still filling.
        private var pendingSum = 0.0
        private var pendingCount = 0

        fun add(value: Double) {
            pendingSum += value
            // A slot is written only once perSlot values have arrived, so every stored slot
            // averages the same number of inputs.
            if (++pendingCount < perSlot) return

            // The bucket mean is taken over exactly perSlot values, e.g. perSlot 2 with 30 and 60
            // stores 45.
            slots[used++] = pendingSum / pendingCount
            pendingSum = 0.0
            pendingCount = 0
            // Merging happens as soon as the array fills, so used never stays at 120 and memory
            // stays fixed however long the stream runs.
            if (used == slots.size) {
                // Pairwise-average down to half the slots.
                val halved = used / 2
                // Both slots of a pair hold equal counts, so a plain average keeps every input
                // equally weighted. For example, 120 slots become 60 and later slots take 2 values
                // each.
                for (i in 0 until halved) slots[i] = (slots[2 * i] + slots[2 * i + 1]) / 2.0
                used = halved
                perSlot *= 2
            }
        }

        /** Stored buckets plus the partial bucket, if any. */
        fun values(): List<Double> {
            val stored = slots.take(used)
            // The partial bucket averages fewer than perSlot values, so the result has at most 120
            // entries.
            return if (pendingCount > 0) stored + pendingSum / pendingCount else stored
        }
    }

    class Running {
        /**
         * The infinite starting extremes let the first value set both min and max.
         */
        var count = 0; var sum = 0.0; var min = Double.POSITIVE_INFINITY; var max = Double.NEGATIVE_INFINITY
        fun add(value: Double) { count++; sum += value; if (value < min) min = value; if (value > max) max = value }
        /**
         * Null when nothing was added, so the infinite starting min and max never reach a Stat.
         */
        fun stat(): Stat? = if (count == 0) null else Stat(count, sum / count, min, max)
    }

}

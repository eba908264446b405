/*
 * Builds the records that describe a saved working baseline and compares them with a live stream
 * snapshot. The companion's compare takes a Baseline and a NovaMomentReport.Snapshot, pairs ten
 * context items as text, and pairs seven numeric readings side by side. Its result is a
 * Comparison, which also carries an overall verdict and both network snapshots. Decoder-side
 * values from now are used only when the snapshot reports its readings as CURRENT.
 */
package com.calmerix.nova.diagnostics

/** Data types for a saved working baseline and its comparison with current readings. */
class NovaWorkingBaseline {
    /** A requested entry whose values are kept out of its string form. */
    class RequestedEntry(
        val pc: String,
        val app: String,
    ) {
        /**
         * The fixed text keeps pc and app out of logs and string templates; as a plain class,
         * equality is by identity.
         */
        override fun toString(): String = "RequestedEntry(redacted)"
    }

    /** The PEM armor lines for a block label. */
    class PemMarkers(label: String) {
        /**
         * For the label "CERTIFICATE" this gives "-----BEGIN CERTIFICATE-----", and end gives the
         * matching END line.
         */
        val begin: String = "-----BEGIN $label-----"
        val end: String = "-----END $label-----"
    }

    /**
     * compare reads only version and device from this; buildType and androidSdk are carried but
     * not compared.
     */
    data class Client(
        val version: String,
        val buildType: String,
        val androidSdk: Int,
        val device: String,
    )

    /**
     * markedAtUtc and readings.sampleAgeMs are copied into the Comparison, and networkEvidence
     * becomes baselineNetwork.
     */
    data class Baseline(
        val scope: String,
        val markedAtUtc: String,
        val client: Client,
        val role: NovaMomentReport.StreamRole,
        val requested: NovaMomentReport.Requested,
        val readings: Readings,
        val networkEvidence: NovaNetworkEvidence.Snapshot?,
    )

    /** Stream readings from one sample; `sampleAgeMs` is the sample's age in milliseconds. */
    data class Readings(
        val sampleAgeMs: Long,
        val codec: String,
        val decoder: String?,
        val width: Int?,
        val height: Int?,
        val renderedFps: Double?,
        val receivedFps: Double?,
        val decodeTimeMs: Double?,
        val hostProcessingLatencyMs: Double?,
        val frameLossPct: Double?,
        val controlRttMs: Double?,
        val controlRttVarianceMs: Double?,
    )

    /**
     * Either side is null when unknown; no difference is computed here.
     */
    data class ReadingLine(
        val item: ReadingItem,
        val baseline: Double?,
        val now: Double?,
    )

    /**
     * nowCurrent is true only when now's decoder readings were usable, and nowSampleAgeMs is null
     * whenever it is false.
     */
    data class Comparison(
        val baselineMarkedAtUtc: String,
        val baselineSampleAgeMs: Long,
        val nowMarkedAtUtc: String,
        val nowCurrent: Boolean,
        val nowSampleAgeMs: Long?,
        val context: List<ContextLine>,
        /** Whether the recorded client context matches the current one; null when not known. */
        val knownClientContextMatches: Boolean?,
        val readings: List<ReadingLine>,
        val baselineNetwork: NovaNetworkEvidence.Snapshot?,
        val currentNetwork: NovaNetworkEvidence.Snapshot,
    )

    /**
     * compare builds its readings list in this same order.
     */
    enum class ReadingItem {
        RENDERED_FPS,
        RECEIVED_FPS,
        DECODE_TIME_MS,
        HOST_PROCESSING_LATENCY_MS,
        FRAME_LOSS_PCT,
        CONTROL_RTT_MS,
        CONTROL_RTT_VARIANCE_MS,
    }

    /**
     * Both sides are kept as text, so numbers and enums compare by their string form.
     */
    data class ContextLine(
        val item: ContextItem,
        val baseline: String?,
        val now: String?,
        val match: Match,
    )

    class Invalid : Exception()

    /**
     * compare builds its context list in this same order, one line per item.
     */
    enum class ContextItem {
        ROLE,
        REQUESTED_RESOLUTION,
        REQUESTED_FPS,
        REQUESTED_BITRATE,
        REQUESTED_CODEC,
        DECODER_CODEC,
        DECODER_COMPONENT,
        DECODED_RESOLUTION,
        NOVA_VERSION,
        DEVICE,
    }

    /**
     * UNKNOWN wins over the others: a null side never yields SAME or DIFFERENT.
     */
    enum class Match {
        SAME,
        DIFFERENT,
        UNKNOWN,
    }

    companion object {
        /**
         * [baseline] against the stream now: each context item matched (UNKNOWN where a side is not
         * known) and each reading side by side. Now's decoder readings count only while current.
         */
        @JvmStatic
        fun compare(baseline: Baseline, now: NovaMomentReport.Snapshot): Comparison {
            // A stale snapshot gives null here, so every decoder context line becomes UNKNOWN and
            // every reading's now side becomes null.
            val observed = now.observed?.takeIf { now.readings == NovaMomentReport.Readings.CURRENT }
            val was = baseline.readings
            // Width 1920 and height 1080 give "1920x1080"; if either is null the result is null,
            // which makes the line UNKNOWN.
            fun size(width: Int?, height: Int?) = if (width != null && height != null) "${width}x$height" else null
            // Comparing toString forms means an Int 60 and a String "60" would count as SAME.
            fun line(item: ContextItem, then: Any?, current: Any?) = ContextLine(item, then?.toString(), current?.toString(), when {
                then == null || current == null -> Match.UNKNOWN
                then.toString() == current.toString() -> Match.SAME
                else -> Match.DIFFERENT
            })
            // Role, request, version and device are compared even when now's readings are stale.
            val context = listOf(
                line(ContextItem.ROLE, baseline.role.wire, now.role.wire),
                line(ContextItem.REQUESTED_RESOLUTION, size(baseline.requested.width, baseline.requested.height), size(now.requested.width, now.requested.height)),
                line(ContextItem.REQUESTED_FPS, baseline.requested.fps, now.requested.fps),
                line(ContextItem.REQUESTED_BITRATE, baseline.requested.bitrateKbps, now.requested.bitrateKbps),
                line(ContextItem.REQUESTED_CODEC, baseline.requested.codecPreference, now.requested.codecPreference),
                line(ContextItem.DECODER_CODEC, was.codec, observed?.codec),
                line(ContextItem.DECODER_COMPONENT, was.decoder, observed?.decoder),
                line(ContextItem.DECODED_RESOLUTION, size(was.width, was.height), size(observed?.width, observed?.height)),
                line(ContextItem.NOVA_VERSION, baseline.client.version, now.novaVersion),
                line(ContextItem.DEVICE, baseline.client.device, now.device),
            )
            // Now's frame loss is taken from decoderFrameLossPct.
            val readings = listOf(
                ReadingLine(ReadingItem.RENDERED_FPS, was.renderedFps, observed?.renderedFps),
                ReadingLine(ReadingItem.RECEIVED_FPS, was.receivedFps, observed?.receivedFps),
                ReadingLine(ReadingItem.DECODE_TIME_MS, was.decodeTimeMs, observed?.decodeTimeMs),
                ReadingLine(ReadingItem.HOST_PROCESSING_LATENCY_MS, was.hostProcessingLatencyMs, observed?.hostProcessingLatencyMs),
                ReadingLine(ReadingItem.FRAME_LOSS_PCT, was.frameLossPct, observed?.decoderFrameLossPct),
                ReadingLine(ReadingItem.CONTROL_RTT_MS, was.controlRttMs, observed?.controlRttMs),
                ReadingLine(ReadingItem.CONTROL_RTT_VARIANCE_MS, was.controlRttVarianceMs, observed?.controlRttVarianceMs),
            )
            val matches = context.map { it.match }
            // The verdict covers all ten context items, not only the client ones. Any DIFFERENT
            // gives false even beside UNKNOWN, so SAME, UNKNOWN, DIFFERENT gives false. Otherwise
            // any UNKNOWN gives null, and only all SAME gives true.
            return Comparison(baseline.markedAtUtc, was.sampleAgeMs, now.markedAtUtc, observed != null, now.sampleAgeMs?.takeIf { observed != null },
                context, if (Match.DIFFERENT in matches) false else if (Match.UNKNOWN in matches) null else true,
                readings, baseline.networkEvidence, now.networkEvidence)
        }

        /** True for a UTC instant written as calendar text, e.g. "2026-12-16T16:42:04Z". */
        @JvmStatic
        fun isCalendarUtc(value: String?): Boolean =
            value != null && value.endsWith("Z") && runCatching { java.time.Instant.parse(value) }.isSuccess
    }
}

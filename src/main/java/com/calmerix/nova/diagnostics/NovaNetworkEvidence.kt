/*
 * Builds and checks diagnostic snapshots of the Wi-Fi link and of video loss that recurs at a
 * steady period. Tracker holds the latest Wi-Fi reading and the burst timestamps, and snapshot
 * drops stale data and reports a period only for four evenly spaced bursts. toJson writes a
 * snapshot in a fixed key layout and then runs fromJson over its own output, so a value outside
 * fromJson's ranges throws instead of being returned. fromJson rejects missing or extra keys,
 * non-integer numbers and out-of-range values.
 */
package com.calmerix.nova.diagnostics

import kotlin.math.abs
import kotlin.math.max
import org.json.JSONObject

/** Wi-Fi link and repeated-video-loss evidence, with its JSON wire format and validator. */
object NovaNetworkEvidence {
    /**
     * wifi() turns any other standard into null, while fromJson rejects it.
     */
    val STANDARDS = setOf("802.11n", "802.11ac", "802.11ax", "802.11ad", "802.11be", "legacy")

    data class Wifi(
        val signalDbm: Int?,
        val frequencyMhz: Int?,
        val linkMbps: Int?,
        val txLinkMbps: Int?,
        val rxLinkMbps: Int?,
        val standard: String?,
    )

    /** A repetition always spans four bursts. */
    data class Repetition(val periodMs: Long, val ageMs: Long?) {
        val bursts: Int get() = 4

        // The constant bursts count is folded into the hash; equality still compares only periodMs
        // and ageMs, which stays consistent because bursts never varies.
        override fun hashCode(): Int = (periodMs.hashCode() * 31 + bursts) * 31 + (ageMs?.hashCode() ?: 0)

        override fun toString(): String = "Repetition(periodMs=$periodMs, bursts=$bursts, ageMs=$ageMs)"
    }

    data class Snapshot(val wifi: Wifi?, val wifiAgeMs: Long?, val repeatedVideoLoss: Repetition?)

    /**
     * Timestamps must share the clock of the now passed to snapshot, and zero in wifiAt or lastAt
     * counts as never set.
     */
    class Tracker {
        var generation = 0L
        var lastAt = 0L
        var lastLossAt = 0L
        var previousExpected = 0L
        var previousLost = 0L
        var wifi: Wifi? = null
        var wifiAt = 0L
        /**
         * snapshot reads only the newest entry and the gaps between neighbours, and reports a
         * period only when exactly four entries are held.
         */
        val bursts = ArrayDeque<Long>()

        fun snapshot(now: Long, extended: Boolean): Snapshot {
            val fullAgeMs = now - wifiAt
            // The age counts only within 15 s, or 30 min when extended; a negative age or an unset
            // wifiAt gives null.
            val wifiAgeMs = if (wifiAt > 0 && fullAgeMs in 0..(if (extended) 1_800_000L else 15_000L)) fullAgeMs else null
            // The newest burst must be at most 10 min old, or 30 min when extended.
            val burstAgeMs = bursts.lastOrNull()?.let { (now - it).takeIf { age -> age in 0..(if (extended) 1_800_000L else 600_000L) } }
            val samePresentationClock = lastAt > 0 && (extended || (now - lastAt) in 0..3_000L)
            val deltaTimes = bursts.zipWithNext { first, second -> second - first }
            // Four bursts give three gaps, so index 1 of the sorted gaps is the median. For bursts
            // at 0, 60000, 121000 and 180500, the sorted gaps are 59500, 60000 and 61000, so the
            // median is 60000 and the tolerance is max(2000, 2400) = 2400; all gaps fit, giving a
            // 60 s period.
            val medianDelta = deltaTimes.sorted().getOrNull(1)
            // The period is the median burst interval; every interval must lie within max(2 s, 4 %) of it.
            val period = if (samePresentationClock && bursts.size == 4 && burstAgeMs != null &&
                medianDelta != null && medianDelta in 30_000L..600_000L
            ) {
                if (deltaTimes.isEmpty() || deltaTimes.all { abs(it - medianDelta) <= max(2_000L, medianDelta / 25) }) medianDelta else null
            } else null
            // The Wi-Fi reading and its age are kept or dropped together, matching the pairing
            // fromJson requires.
            return Snapshot(wifi.takeIf { wifiAgeMs != null }, wifiAgeMs?.takeIf { wifi != null }, period?.let { Repetition(it, burstAgeMs) })
        }
    }

    /**
     * Out-of-range readings become null field by field instead of failing, using the same ranges
     * fromJson checks.
     */
    fun wifi(signalDbm: Int, frequencyMhz: Int, linkMbps: Int, txLinkMbps: Int, rxLinkMbps: Int, standard: String?): Wifi = Wifi(
        signalDbm.takeIf { it in -126..-1 },
        frequencyMhz.takeIf { it in 1_000..100_000 },
        linkMbps.takeIf { it in 1..100_000 },
        txLinkMbps.takeIf { it in 1..100_000 },
        rxLinkMbps.takeIf { it in 1..100_000 },
        standard?.takeIf { it in STANDARDS },
    )

    fun fromJson(value: Any?): Snapshot? {
        if (value == null || value == JSONObject.NULL) return null
        val source = requireNotNull(value as? JSONObject) { "Invalid link evidence" }
        source.requireExactKeys("wifi", "wifi_age_ms", "repeated_video_loss")
        val age = source.optNumber("wifi_age_ms", 0L..1_800_000L)
        val wifi = if (source.isNull("wifi")) null else source.getJSONObject("wifi").run {
            requireExactKeys("signal_dbm", "frequency_mhz", "link_mbps", "tx_link_mbps", "rx_link_mbps", "standard")
            val standard = if (isNull("standard")) null else {
                val raw = requireNotNull(get("standard") as? String) { "Invalid Wi-Fi standard" }
                require(raw in STANDARDS)
                raw
            }
            Wifi(optNumber("signal_dbm", -126L..-1L)?.toInt(), optNumber("frequency_mhz", 1_000L..100_000L)?.toInt(),
                optNumber("link_mbps", 1L..100_000L)?.toInt(),
                optNumber("tx_link_mbps", 1L..100_000L)?.toInt(), optNumber("rx_link_mbps", 1L..100_000L)?.toInt(), standard)
        }
        // The Wi-Fi object and its age must be both present or both null.
        require((wifi == null) == (age == null))
        val video = if (source.isNull("repeated_video_loss")) null else source.getJSONObject("repeated_video_loss").run {
            requireExactKeys("period_ms", "bursts", "age_ms", "scope")
            // A null bursts value fails this check, because optNumber returns null and null is not
            // 4.
            require(get("scope") == "decoder_media_counter_intervals" && optNumber("bursts", 4L..4L) == 4L)
            Repetition(requireNotNull(optNumber("period_ms", 30_000L..600_000L)) { "Missing period" }, optNumber("age_ms", 0L..1_800_000L))
        }
        return Snapshot(wifi, age, video)
    }

    fun toJson(snapshot: Snapshot?): Any {
        val value = if (snapshot == null) JSONObject.NULL else JSONObject()
            .put("wifi", snapshot.wifi?.let { JSONObject()
                .put("signal_dbm", it.signalDbm ?: JSONObject.NULL)
                .put("frequency_mhz", it.frequencyMhz ?: JSONObject.NULL)
                .put("link_mbps", it.linkMbps ?: JSONObject.NULL)
                .put("tx_link_mbps", it.txLinkMbps ?: JSONObject.NULL)
                .put("rx_link_mbps", it.rxLinkMbps ?: JSONObject.NULL)
                .put("standard", it.standard ?: JSONObject.NULL) } ?: JSONObject.NULL)
            .put("wifi_age_ms", snapshot.wifiAgeMs ?: JSONObject.NULL)
            .put("repeated_video_loss", snapshot.repeatedVideoLoss?.let {
                JSONObject().put("period_ms", it.periodMs).put("bursts", it.bursts).put("age_ms", it.ageMs ?: JSONObject.NULL).put("scope", "decoder_media_counter_intervals")
            } ?: JSONObject.NULL)
        // Serves only as validation, and throws if the snapshot holds values that fromJson would
        // reject.
        fromJson(value)
        return value
    }

    private fun JSONObject.requireExactKeys(vararg expected: String) {
        // Keys are compared as sets, so order does not matter, but every expected key must be
        // present, even when its value is null.
        val keys = keys().asSequence().toHashSet()
        require(keys == expected.toHashSet())
    }

    private fun JSONObject.optNumber(key: String, range: LongRange): Long? {
        if (isNull(key)) return null
        val value = get(key)
        // Only whole numbers stored as Int or Long pass, so doubles and numeric strings are
        // rejected.
        require(value is Int || value is Long)
        return (value as Number).toLong().also { require(it in range) }
    }
}

package com.calmerix.nova.diagnostics

import android.content.SharedPreferences
import org.json.JSONObject

/**
 * The saved Working Baselines, one per game (host and app), as JSON in [prefs]. Keys are hashes,
 * so no host or app identifier is stored in the clear. Callers hold the store's monitor around
 * the `*Locked` writes.
 */
class NovaWorkingBaselineStore(private val prefs: SharedPreferences) {

    /** What the read of one game's entry found: a baseline, none, or one that cannot be read. */
    sealed interface Loaded {
        data class Found(val baseline: NovaWorkingBaseline.Baseline) : Loaded
        data object None : Loaded
        data object Unreadable : Loaded
    }

    /**
     * The loaded baseline, whether other stored entries cannot be recovered, and whether saving
     * this game would evict the oldest one.
     */
    data class Inspection(val loaded: Loaded, val unrecoverableOthers: Boolean, val saveEvictsOldest: Boolean)

    /** The outcome of saving a working baseline, with one constant per result. */
    enum class Saved { SAVED, REPLACED, READINGS_UNAVAILABLE, STORAGE_FAILED }

    @Synchronized
    fun inspect(entry: NovaWorkingBaseline.RequestedEntry): Inspection {
        val key = key(entry)
        val stored = stored()
        val loaded = stored[key]?.let { read(it)?.let(Loaded::Found) ?: Loaded.Unreadable } ?: Loaded.None
        return Inspection(
            loaded,
            stored.any { (other, text) -> other != key && read(text) == null },
            key !in stored && stored.size >= MAX,
        )
    }

    /** Saves [snapshot]'s current readings as [entry]'s baseline, evicting the oldest when full. */
    fun saveLocked(entry: NovaWorkingBaseline.RequestedEntry, snapshot: NovaMomentReport.Snapshot): Saved {
        val observed = snapshot.observed
        val age = snapshot.sampleAgeMs
        if (snapshot.readings != NovaMomentReport.Readings.CURRENT || observed == null || age == null) {
            return Saved.READINGS_UNAVAILABLE
        }
        val baseline = NovaWorkingBaseline.Baseline(
            "game", snapshot.markedAtUtc,
            NovaWorkingBaseline.Client(snapshot.novaVersion, snapshot.buildType, snapshot.androidSdk, snapshot.device),
            snapshot.role, snapshot.requested,
            NovaWorkingBaseline.Readings(age, observed.codec, observed.decoder, observed.width, observed.height,
                observed.renderedFps, observed.receivedFps, observed.decodeTimeMs, observed.hostProcessingLatencyMs,
                observed.decoderFrameLossPct, observed.controlRttMs, observed.controlRttVarianceMs),
            snapshot.networkEvidence,
        )
        val key = key(entry)
        val stored = stored()
        val edit = prefs.edit().putString(key, write(baseline))
        if (key !in stored && stored.size >= MAX) {
            // Unreadable entries go first, then the earliest marked.
            stored.minByOrNull { (_, text) -> read(text)?.markedAtUtc ?: "" }?.let { edit.remove(it.key) }
        }
        return when {
            !edit.commit() -> Saved.STORAGE_FAILED
            key in stored -> Saved.REPLACED
            else -> Saved.SAVED
        }
    }

    /** Removes [entry]'s baseline; false when storage refused the write. */
    fun clearLocked(entry: NovaWorkingBaseline.RequestedEntry): Boolean = prefs.edit().remove(key(entry)).commit()

    private fun stored(): Map<String, String> =
        prefs.all.filter { it.key.startsWith(PREFIX) }.mapValues { it.value as? String ?: "" }

    private fun key(entry: NovaWorkingBaseline.RequestedEntry): String = PREFIX +
        java.security.MessageDigest.getInstance("SHA-256").digest("${entry.pc}\n${entry.app}".toByteArray())
            .joinToString("") { "%02x".format(it) }

    private fun write(b: NovaWorkingBaseline.Baseline): String = JSONObject()
        .put("v", 1).put("scope", b.scope).put("marked_at_utc", b.markedAtUtc)
        .put("client", JSONObject().put("version", b.client.version).put("build_type", b.client.buildType)
            .put("android_sdk", b.client.androidSdk).put("device", b.client.device))
        .put("role", b.role.wire)
        .put("requested", b.requested.run {
            JSONObject().put("width", width).put("height", height).put("fps", fps).put("bitrate_kbps", bitrateKbps)
                .put("codec_preference", codecPreference)
        })
        .put("readings", b.readings.run {
            JSONObject().put("sample_age_ms", sampleAgeMs).put("codec", codec).put("decoder", decoder)
                .put("width", width).put("height", height).put("rendered_fps", renderedFps)
                .put("received_fps", receivedFps).put("decode_time_ms", decodeTimeMs)
                .put("host_processing_latency_ms", hostProcessingLatencyMs).put("frame_loss_pct", frameLossPct)
                .put("control_rtt_ms", controlRttMs).put("control_rtt_variance_ms", controlRttVarianceMs)
        })
        .put("network_evidence", NovaNetworkEvidence.toJson(b.networkEvidence))
        .toString()

    /** The stored baseline, or null when the text is not one this version wrote. */
    private fun read(text: String): NovaWorkingBaseline.Baseline? = try {
        val o = JSONObject(text)
        require(o.getInt("v") == 1)
        val c = o.getJSONObject("client")
        val q = o.getJSONObject("requested")
        val r = o.getJSONObject("readings")
        NovaWorkingBaseline.Baseline(
            o.getString("scope"), o.getString("marked_at_utc"),
            NovaWorkingBaseline.Client(c.getString("version"), c.getString("build_type"), c.getInt("android_sdk"), c.getString("device")),
            NovaMomentReport.StreamRole.entries.first { it.wire == o.getString("role") },
            NovaMomentReport.Requested(q.int("width"), q.int("height"), q.double("fps"), q.int("bitrate_kbps"), q.getString("codec_preference")),
            NovaWorkingBaseline.Readings(r.getLong("sample_age_ms"), r.getString("codec"), r.optString("decoder").takeIf { !r.isNull("decoder") },
                r.int("width"), r.int("height"), r.double("rendered_fps"), r.double("received_fps"), r.double("decode_time_ms"),
                r.double("host_processing_latency_ms"), r.double("frame_loss_pct"), r.double("control_rtt_ms"),
                r.double("control_rtt_variance_ms")),
            NovaNetworkEvidence.fromJson(o.opt("network_evidence")),
        )
    } catch (_: Exception) {
        null
    }

    private fun JSONObject.int(key: String): Int? = if (isNull(key)) null else getInt(key)
    private fun JSONObject.double(key: String): Double? = if (isNull(key)) null else getDouble(key)

    private companion object {
        const val PREFIX = "baseline."

        /** At most this many games keep a baseline. */
        const val MAX = 16
    }
}

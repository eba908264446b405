/*
 * Turns a NovaStreamRecap.Recap into a JSON report and throws Invalid at the first value that is
 * out of range or contradicts another field. toJson is the entry point. It first enforces
 * cross-field rules between the end reason and error code, the sample count and the readings, and
 * the codecs. It then builds the nested objects, passing each number through the bounded helpers
 * count, duration, size, number, stat and loss. Optional values go through nullable, so their keys
 * stay in the output as JSON null instead of vanishing.
 */
package com.calmerix.nova.diagnostics;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.r8.UnsignedKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.r8.CollectionsKt__IteratorsJVMKt;
import kotlin.text.Regex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the `nova-stream-recap-report-v2` document, refusing any recap whose values fall outside
 * what an honest measurement could produce.
 */
public abstract class NovaStreamRecapReport {
    /**
     * Codecs accepted in the mixed list and in the last sample. Its size also caps how many
     * distinct codecs a recap may list.
     */
    public static final Set CODECS = UnsignedKt.setOf(new String[]{"h264", "hevc", "av1", "pyrowave", "unknown"});
    /**
     * Same as CODECS plus "auto", which is valid only as a launch preference.
     */
    public static final Set CODEC_PREFERENCES = UnsignedKt.setOf(new String[]{"auto", "h264", "hevc", "av1", "pyrowave", "unknown"});
    /**
     * Matches 1 to 64 characters: an alphanumeric first character, then letters, digits, dot,
     * plus, underscore or hyphen. The whole string must match.
     */
    public static final Regex VERSION = new Regex("[0-9A-Za-z][0-9A-Za-z.+_\\-]{0,63}");
    /**
     * Matches 1 to 32 characters: a letter first, then letters, digits or underscores.
     */
    public static final Regex WORD = new Regex("[A-Za-z][A-Za-z0-9_]{0,31}");
    /**
     * Written verbatim into the report's not_included array to list the categories the report
     * leaves out.
     */
    public static final List NOT_INCLUDED = CollectionsKt__IteratorsJVMKt.listOf(new String[]{"host_identity_or_address", "app_or_session_identity", "host_diagnostics", "measured_throughput", "game_or_scene", "network_path", "picture_audio_or_control_quality", "logs"});

    static {
        // The report's top-level keys; the set is built but not kept.
        UnsignedKt.setOf(new String[]{"kind", "client", "ended_at_utc", "end", "launch", "connection", "readings", "video_frames", "mixed", "last_sample", "network_evidence", "not_included"});
    }

    /**
     * Accepts 0 (only when allowZero is true) or 1 up to 100,000,000 inclusive. For example,
     * count(0, false) throws and count(0, true) returns normally.
     */
    public static void count(int value, boolean allowZero) throws NovaStreamRecapReport.Invalid {
        boolean inRange;
        if (value < (allowZero ? 0 : 1) || value > 100000000) {
            inRange = false;
        } else {
            inRange = true;
        }
        if (!inRange) {
            throw new NovaStreamRecapReport.Invalid();
        }
    }

    /**
     * Accepts milliseconds from 0 to 2,678,400,000 inclusive and returns the value unchanged.
     */
    public static long duration(long value) throws NovaStreamRecapReport.Invalid {
        Long boxed;
        boolean inRange = true;
        if (0 > value || value >= 2678400001L) {
            inRange = false;
        }
        if (inRange) {
            boxed = Long.valueOf(value);
        } else {
            boxed = null;
        }
        if (boxed != null) {
            return boxed.longValue();
        }
        throw new NovaStreamRecapReport.Invalid();
    }

    /**
     * org.json's put drops a key when given Java null. Returning JSONObject.NULL instead keeps
     * keys such as width present with a JSON null value.
     */
    public static Object nullable(Number value) {
        if (value == null) {
            Object NULL = JSONObject.NULL;
            NULL.getClass();
            return NULL;
        }
        return value;
    }

    public static double number(double value, double min, double max) throws NovaStreamRecapReport.Invalid {
        Double boxed;
        boolean inRange = true;
        // The Math.abs test fails for NaN and both infinities, so only finite values inside [min,
        // max] pass.
        if (!(Math.abs(value) <= Double.MAX_VALUE) || !(value >= min) || !(value <= max)) {
            inRange = false;
        }
        if (inRange) {
            boxed = Double.valueOf(value);
        } else {
            boxed = null;
        }
        if (boxed != null) {
            return boxed.doubleValue();
        }
        throw new NovaStreamRecapReport.Invalid();
    }

    /**
     * Accepts pixel dimensions from 1 to 16384 inclusive.
     */
    public static int size(int value) throws NovaStreamRecapReport.Invalid {
        Integer boxed;
        boolean inRange = true;
        if (1 > value || value >= 16385) {
            inRange = false;
        }
        if (inRange) {
            boxed = Integer.valueOf(value);
        } else {
            boxed = null;
        }
        if (boxed != null) {
            return boxed.intValue();
        }
        throw new NovaStreamRecapReport.Invalid();
    }

    /**
     * A null Stat means no reading and becomes JSON null. Otherwise count must be at least 1 and
     * at most maxCount, the recap's accepted samples, since a statistic cannot cover more samples
     * than were accepted.
     */
    public static Object stat(NovaStreamRecap.Stat value, double min, double max, int maxCount) throws NovaStreamRecapReport.Invalid, JSONException {
        if (value == null) {
            Object NULL = JSONObject.NULL;
            NULL.getClass();
            return NULL;
        }
        int count = value.getCount();
        count(count, false);
        if (count > maxCount) {
            throw new NovaStreamRecapReport.Invalid();
        }
        // Min, max and mean are each bounded separately first, so a value outside the range throws
        // even when the three are consistent with each other.
        double statMin = number(value.getMin(), min, max);
        double statMax = number(value.getMax(), min, max);
        double statMean = number(value.getMean(), min, max);
        // Tolerance for rounding when the mean sits at either end of the range.
        double tolerance = Math.max(1.0d, Math.abs(statMax)) * 1.0E-9d;
        // Example: with max 60 the tolerance is 60 × 1e-9 = 6e-8, so a mean of 60.00000005 still
        // passes. For max ≤ 1 the tolerance floor is 1e-9.
        boolean consistent = statMin <= statMax && statMean >= statMin - tolerance && statMean <= statMax + tolerance;
        if (consistent) {
            JSONObject result = new JSONObject().put("count", count).put("mean", statMean).put("min", statMin).put("max", statMax);
            result.getClass();
            return result;
        }
        throw new NovaStreamRecapReport.Invalid();
    }

    public static final JSONObject toJson(NovaStreamRecap.Recap value) throws NovaStreamRecapReport.Invalid, JSONException {
        value.getClass();
        boolean dimensionsChanged = value.getDimensionsChanged();
        NovaStreamRecap.Loss lossBetweenSamples = value.getLossBetweenSamples();
        List codecs = value.getCodecs();
        NovaStreamRecap.LastSample last = value.getLast();
        Number samplesCoveredMs = value.getSamplesCoveredMs();
        int rejectedSamples = value.getRejectedSamples();
        NovaStreamRecap.End end = value.getEnd();
        Integer errorCode = value.getErrorCode();
        NovaStreamRecap.Loss connectionLoss = value.getConnectionLoss();
        int acceptedSamples = value.getAcceptedSamples();
        String endedAtUtc = value.getEndedAtUtc();
        // The end timestamp must pass NovaWorkingBaseline.isCalendarUtc before anything else is
        // built.
        if (!NovaWorkingBaseline.isCalendarUtc(endedAtUtc)) {
            throw new NovaStreamRecapReport.Invalid();
        }
        // An error code may appear only when the stream ended with End.ERROR. A null code is
        // allowed for any end reason, including ERROR.
        if (errorCode != null && end != NovaStreamRecap.End.ERROR) {
            throw new NovaStreamRecapReport.Invalid();
        }
        count(acceptedSamples, true);
        count(rejectedSamples, true);
        // The five aggregate readings, checked together when no samples were accepted.
        List stats = CollectionsKt__IteratorsJVMKt.listOf(new NovaStreamRecap.Stat[]{value.getRenderedFps(), value.getReceivedFps(), value.getDecodeTimeMs(), value.getHostProcessingLatencyMs(), value.getControlRttMs()});
        if (acceptedSamples == 0) {
            // Without accepted samples there can be no readings of any kind.
            boolean noReadings = true;
            if (!stats.isEmpty()) {
                Iterator it = stats.iterator();
                while (it.hasNext()) {
                    if (((NovaStreamRecap.Stat) it.next()) != null) {
                        noReadings = false;
                        break;
                    }
                }
            }
            // With zero accepted samples, any reading, loss, codec, dimension change, last sample
            // or covered span contradicts the count and is rejected.
            if (!noReadings || lossBetweenSamples != null || connectionLoss != null || !codecs.isEmpty() || dimensionsChanged || last != null || samplesCoveredMs != null) {
                throw new NovaStreamRecapReport.Invalid();
            }
        } else if (last == null || codecs.isEmpty()) {
            throw new NovaStreamRecapReport.Invalid();
        } else if ((acceptedSamples == 1) != (samplesCoveredMs == null)) {
            throw new NovaStreamRecapReport.Invalid();
        } else if (lossBetweenSamples != null && lossBetweenSamples.getIntervals() > acceptedSamples - 1) {
            throw new NovaStreamRecapReport.Invalid();
        }
        int size = codecs.size();
        Set codecSet = CODECS;
        // Rejects more codecs than CODECS holds, and any duplicate: ["h264","h264"] has list size
        // 2 but set size 1.
        if (size > codecSet.size() || CollectionsKt.toSet(codecs).size() != codecs.size()) {
            throw new NovaStreamRecapReport.Invalid();
        }
        Iterator codecIterator = codecs.iterator();
        while (codecIterator.hasNext()) {
            if (!codecSet.contains((String) codecIterator.next())) {
                throw new NovaStreamRecapReport.Invalid();
            }
        }
        NovaStreamRecap.Launch launch = value.getLaunch();
        NovaMomentReport.Requested requested = launch.getRequested();
        JSONObject report = new JSONObject().put("kind", "nova-stream-recap-report-v2");
        JSONObject client = new JSONObject().put("app", "Nova Android");
        String version = "1.5.1-beta.1";
        // Falls back to "unknown" when the version text does not match VERSION; build_type below
        // does the same with WORD.
        if (!VERSION.matches(version)) {
            version = null;
        }
        if (version == null) {
            version = "unknown";
        }
        client = client.put("version", version);
        String buildType = "preRelease";
        if (!WORD.matches(buildType)) {
            buildType = null;
        }
        if (buildType == null) {
            buildType = "unknown";
        }
        JSONObject withClient = report.put("client", client.put("build_type", buildType)).put("ended_at_utc", endedAtUtc);
        // Locale.ROOT keeps the lowercase reason independent of the device locale, e.g. ERROR
        // always becomes "error".
        String reason = end.name().toLowerCase(Locale.ROOT);
        reason.getClass();
        JSONObject withEnd = withClient.put("end", new JSONObject().put("reason", reason).put("error_code", errorCode == null ? JSONObject.NULL : errorCode));
        JSONObject launchJson = new JSONObject().put("role", launch.getRole().getWire()).put("reconnect_requested", launch.getReconnectRequested());
        Number width = requested.getWidth();
        JSONObject settings = new JSONObject().put("width", nullable(width != null ? Integer.valueOf(size(width.intValue())) : null));
        Number height = requested.getHeight();
        settings = settings.put("height", nullable(height != null ? Integer.valueOf(size(height.intValue())) : null));
        Number fps = requested.getFps();
        settings = settings.put("fps", nullable(fps != null ? Double.valueOf(number(fps.doubleValue(), 1.0d, 1000.0d)) : null));
        Number bitrateKbps = requested.getBitrateKbps();
        if (bitrateKbps != null) {
            int kbps = bitrateKbps.intValue();
            // Bitrate must be 1 to 10,000,000 kbps inclusive. The original Number, not the int, is
            // what gets written.
            if (1 > kbps || kbps >= 10000001) {
                throw new NovaStreamRecapReport.Invalid();
            }
        }
        settings = settings.put("bitrate_kbps", nullable(bitrateKbps));
        String codecPreference = requested.getCodecPreference();
        // The preference is required: a value missing from CODEC_PREFERENCES, including null,
        // throws.
        if (!CODEC_PREFERENCES.contains(codecPreference)) {
            throw new NovaStreamRecapReport.Invalid();
        }
        JSONObject withLaunch = withEnd.put("launch", launchJson.put("requested_settings", settings.put("codec_preference", codecPreference).put("scope", "requested_at_launch_not_measured")));
        Number connectedForMs = value.getConnectedForMs();
        // Connected time and covered span share duration's bounds. The sample counts were already
        // checked at the top of the method.
        JSONObject connection = new JSONObject().put("scope", "this_client_connection_not_host_session").put("connected_for_ms", nullable(connectedForMs != null ? Long.valueOf(duration(connectedForMs.longValue())) : null)).put("accepted_samples", acceptedSamples).put("rejected_samples", rejectedSamples).put("samples_covered_ms", nullable(samplesCoveredMs != null ? Long.valueOf(duration(samplesCoveredMs.longValue())) : null));
        // Frame rates are bounded to 0–1000, decode and host latency to 0–10000 ms, and control
        // RTT to 1–60000 ms. Each statistic may cover at most the accepted sample count.
        JSONObject readings = new JSONObject().put("aggregation", "unweighted_over_accepted_samples").put("rendered_fps", stat(value.getRenderedFps(), 0.0d, 1000.0d, value.getAcceptedSamples())).put("received_fps", stat(value.getReceivedFps(), 0.0d, 1000.0d, value.getAcceptedSamples())).put("decode_time_ms", stat(value.getDecodeTimeMs(), 0.0d, 10000.0d, value.getAcceptedSamples())).put("host_processing_latency_ms", stat(value.getHostProcessingLatencyMs(), 0.0d, 10000.0d, value.getAcceptedSamples())).put("control_rtt_ms", stat(value.getControlRttMs(), 1.0d, 60000.0d, value.getAcceptedSamples())).put("control_rtt_scope", "control_channel_not_video_latency");
        // The between-samples loss must carry intervals, while the whole-connection loss must
        // carry none. whole_connection_available records whether that second figure was present.
        JSONObject videoFrames = new JSONObject().put("between_samples", loss(lossBetweenSamples, true)).put("between_samples_scope", "decoder_counter_deltas_between_accepted_client_samples").put("whole_connection", loss(connectionLoss, false)).put("whole_connection_available", connectionLoss != null).put("whole_connection_scope", "cumulative_decoder_counters_unbroken_first_generation");
        JSONObject withMixed = withLaunch.put("connection", connection).put("readings", readings).put("video_frames", videoFrames).put("mixed", new JSONObject().put("codecs", new JSONArray(codecs)).put("dimensions_changed", dimensionsChanged));
        JSONObject withEvidence = withMixed.put("network_evidence", NovaNetworkEvidence.INSTANCE.toJson(value.getNetworkEvidence()));
        Object lastSample;
        if (last == null) {
            lastSample = JSONObject.NULL;
            lastSample.getClass();
        } else {
            String codec = last.getCodec();
            // The last sample's codec must be one of CODECS, independently of the mixed list.
            if (!codecSet.contains(codec)) {
                throw new NovaStreamRecapReport.Invalid();
            }
            Number ageAtEndMs = last.getAgeAtEndMs();
            // Each last-sample number is bounded like its aggregate counterpart, and each absent
            // one becomes JSON null.
            JSONObject sample = new JSONObject().put("age_at_end_ms", nullable(ageAtEndMs != null ? Long.valueOf(duration(ageAtEndMs.longValue())) : null)).put("codec", codec);
            Number lastWidth = last.getWidth();
            sample = sample.put("width", nullable(lastWidth != null ? Integer.valueOf(size(lastWidth.intValue())) : null));
            Number lastHeight = last.getHeight();
            sample = sample.put("height", nullable(lastHeight != null ? Integer.valueOf(size(lastHeight.intValue())) : null));
            Number renderedFps = last.getRenderedFps();
            sample = sample.put("rendered_fps", nullable(renderedFps != null ? Double.valueOf(number(renderedFps.doubleValue(), 0.0d, 1000.0d)) : null));
            Number receivedFps = last.getReceivedFps();
            sample = sample.put("received_fps", nullable(receivedFps != null ? Double.valueOf(number(receivedFps.doubleValue(), 0.0d, 1000.0d)) : null));
            Number decodeTimeMs = last.getDecodeTimeMs();
            sample = sample.put("decode_time_ms", nullable(decodeTimeMs != null ? Double.valueOf(number(decodeTimeMs.doubleValue(), 0.0d, 10000.0d)) : null));
            Number controlRttMs = last.getControlRttMs();
            lastSample = sample.put("control_rtt_ms", nullable(controlRttMs != null ? Double.valueOf(number(controlRttMs.doubleValue(), 1.0d, 60000.0d)) : null));
            lastSample.getClass();
        }
        JSONObject result = withEvidence.put("last_sample", lastSample).put("not_included", new JSONArray(NOT_INCLUDED));
        result.getClass();
        return result;
    }

    /**
     * Expected frames must be 1 to 1,000,000,000,000 and lost frames 0 up to expected. With
     * allowIntervals, intervals must be 1 to 100,000,000 and are written out. Without it,
     * intervals must be 0 and are omitted.
     */
    public static Object loss(NovaStreamRecap.Loss value, boolean allowIntervals) throws NovaStreamRecapReport.Invalid, JSONException {
        if (value == null) {
            Object NULL = JSONObject.NULL;
            NULL.getClass();
            return NULL;
        }
        long framesExpected = value.getFramesExpected();
        long framesLost = value.getFramesLost();
        int intervals = value.getIntervals();
        boolean inRange = true;
        if (1 > framesExpected || framesExpected >= 1000000000001L || 0 > framesLost || framesLost > framesExpected) {
            inRange = false;
        }
        if (inRange) {
            if (allowIntervals && (1 > intervals || intervals >= 100000001)) {
                throw new NovaStreamRecapReport.Invalid();
            }
            if (!allowIntervals && intervals != 0) {
                throw new NovaStreamRecapReport.Invalid();
            }
            JSONObject object = new JSONObject();
            if (allowIntervals) {
                object = object.put("intervals", intervals);
            }
            // The percentage is lost over expected times 100. For example, 5 lost of 2000 expected
            // gives 0.25, which number then bounds to 0–100.
            JSONObject result = object.put("frames_expected", framesExpected).put("frames_lost", framesLost).put("pct", number((double) framesLost / framesExpected * 100.0d, 0.0d, 100.0d));
            result.getClass();
            return result;
        }
        throw new NovaStreamRecapReport.Invalid();
    }

  /**
   * Carries no message. Every rejection in this class throws it, and the caller only learns that
   * the recap was refused.
   */
  public static final class Invalid extends Exception {
  }
}

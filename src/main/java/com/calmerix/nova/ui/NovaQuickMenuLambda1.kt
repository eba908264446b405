/*
 * Runs a set of quick menu callbacks behind one Function1, with classId choosing which branch
 * invoke runs on the value it receives. Branch 0 turns a frozen moment into a Markdown report: it
 * copies the raw log under the log's lock, decodes and redacts it, clips it to MAX_TAIL_BYTES,
 * adds a JSON summary of the snapshot, and saves the text as a new read-only file, returning that
 * file or null. Other branches show the saved-report prompt, share a file, report an outcome, or
 * set HUD preview, zoom, the floating button, the on-screen keyboard or touch sensitivity. The
 * last branch swaps in a page only if it matches the panel's top page.
 */
package com.calmerix.nova.ui

import android.view.View
import android.widget.FrameLayout

import androidx.compose.ui.text.AnnotatedString

import com.calmerix.nova.binding.input.virtual_controller.keyboard.KeyBoardController
import com.calmerix.nova.diagnostics.DiagnosticsRedaction
import com.calmerix.nova.diagnostics.NovaMomentLog
import com.calmerix.nova.diagnostics.NovaMomentReport
import com.calmerix.nova.diagnostics.NovaMomentReporter
import com.calmerix.nova.diagnostics.NovaNetworkEvidence
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaPage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.util.UUID

import com.calmerix.nova.diagnostics.offer
import com.calmerix.nova.diagnostics.prune

import org.json.JSONArray
import org.json.JSONObject

/** Largest redacted log tail, in UTF-8 bytes, that goes into a moment report. */
private const val MAX_TAIL_BYTES = 65536

/** Quick menu callbacks; [classId] selects the one this instance runs. */
class NovaQuickMenuLambda1(val menu: NovaQuickMenu, val classId: Int) :
    Function1<Any?, Any?> {
    /**
     * The value's type depends on the branch, and each branch casts it directly, so a value of the
     * wrong type throws ClassCastException. Branch 0 returns a File or null, branch 3 returns
     * whatever offer returns, and every other branch returns Unit.
     */
    override fun invoke(value: Any?): Any? =
        when (classId) {
            0 -> {
                val frozen = value as NovaMomentReporter.Frozen
                // Reports go into a "moment-reports" folder under the game's cache directory,
                // which is created further down if it is missing.
                val directory = File(menu.game.cacheDir, "moment-reports")
                val log = frozen.log
                val known = frozen.known
                val copied =
                    synchronized(log) {
                        // Holding the log's monitor during copyRaw keeps the copy consistent with
                        // any other code that locks the same object. Everything after this point
                        // works on the copy, outside the lock.
                        log.copyRaw()
                    }
                val raw = copied.bytes
                val tail =
                    if (raw.isEmpty()) {
                        // With no raw bytes the tail is the shared empty tail, except that the
                        // changed flag still comes from this copy, so the report can still say a
                        // log file changed after the moment.
                        val empty = NovaMomentLog.Tail.EMPTY
                        NovaMomentLog.Tail(
                            empty.text,
                            empty.bytes,
                            empty.lines,
                            empty.truncated,
                            empty.bytesRead,
                            copied.changed,
                        )
                    } else {
                        // REPLACE turns malformed or unmappable bytes into replacement characters
                        // instead of throwing. A log cut in the middle of a multi-byte character
                        // therefore still decodes.
                        val action = CodingErrorAction.REPLACE
                        var complete =
                            StandardCharsets.UTF_8.newDecoder()
                                .onMalformedInput(action)
                                .onUnmappableCharacter(action)
                                .decode(ByteBuffer.wrap(raw))
                                .toString()
                        // A cut log starts inside a line; drop that partial first line.
                        if (complete.isNotEmpty() || copied.truncated) {
                            if (copied.truncated) {
                                val start = complete.indexOf('\n')
                                // When the copy was truncated and holds no newline at all, the
                                // whole text is one partial line and is dropped, leaving an empty
                                // string.
                                complete = if (start == -1) "" else complete.substring(start + 1)
                            }
                        }
                        // Redaction runs only on non-empty text. The order matters, because each
                        // pass works on the output of the one before it.
                        if (complete.isNotEmpty()) {
                            // Known names are replaced longest first.
                            for ((key, name) in known.entries
                                .filter { entry -> entry.key.trim().length >= 3 }
                                .sortedBy { entry -> -entry.key.length }) {
                                // Keys shorter than three characters after trimming are skipped.
                                // Sorting by descending length replaces "abcdef" before "abc";
                                // otherwise "abc" would be replaced first and the longer key could
                                // no longer match. Matching ignores case.
                                complete = complete.replace(key.trim(), name, ignoreCase = true)
                            }
                            // Generic redaction gets NovaMomentLog::isIdentityName as its
                            // predicate, and only after the known names have already been swapped
                            // in.
                            complete = DiagnosticsRedaction.redact(complete, NovaMomentLog::isIdentityName)
                            complete = NovaMomentLog.PEM.replace(complete, "<certificate>")
                            complete = NovaMomentLog.WINDOWS_USER_PATH.replace(complete, "<path>")
                            complete = NovaMomentLog.PRIVATE_PATH.replace(complete, "<path>")
                            complete =
                                NovaMomentLog.URL_HOST.replace(complete) { match ->
                                    val scheme = match.value.substringBefore("://", "")
                                    if (scheme.isEmpty()) "<host>" else "$scheme://<host>"
                                }
                            complete = NovaMomentLog.UUID.replace(complete, "<uuid>")
                            complete = NovaMomentLog.MAC.replace(complete, "<mac>")
                            complete = NovaMomentLog.IPV4.replace(complete, "<ip>")
                            complete =
                                NovaMomentLog.IPV6_CANDIDATE.replace(complete) { match ->
                                    if (match.value.count { it == ':' } >= 2) "<ip>" else match.value
                                }
                            complete = NovaMomentLog.PRIVATE_DNS.replace(complete, "<host>")
                            complete = NovaMomentLog.LONG_HEX.replace(complete, "<hex>")
                        }
                        val utf8 = StandardCharsets.UTF_8
                        val limited: String
                        val clipped: Boolean
                        // The limit is in UTF-8 bytes, not characters, so multi-byte text reaches
                        // it with fewer characters.
                        if (complete.toByteArray(utf8).size > MAX_TAIL_BYTES) {
                            // Drop whole lines from the front until the rest fits.
                            var remaining = complete.toByteArray(utf8).size
                            var start = 0
                            // Worked example: 70,000 bytes made of 1,000-byte lines. Four drops
                            // leave 66,000, which is still over 65,536, so a fifth drop leaves
                            // 65,000 and the loop stops.
                            while (remaining > MAX_TAIL_BYTES) {
                                var end = complete.indexOf('\n', start)
                                if (end < 0) {
                                    // With no newline after start, the remaining text is a single
                                    // line. It cannot be shortened here and falls to the
                                    // code-point cut below.
                                    break
                                }
                                end++
                                if (end >= complete.length) {
                                    // A newline in the last position means the remaining text is
                                    // one final line. That line is kept whole here rather than
                                    // dropped, so the tail is never emptied by this loop.
                                    break
                                }
                                // Subtracting each dropped line's own byte count avoids
                                // re-encoding the whole remaining text on every step.
                                remaining -= complete.substring(start, end).toByteArray(utf8).size
                                start = end
                            }
                            var rest = complete.substring(start)
                            if (rest.toByteArray(utf8).size > MAX_TAIL_BYTES) {
                                // Still too long: keep whole code points from the end.
                                var cut = rest.length
                                var kept = 0
                                while (cut > 0) {
                                    // codePointBefore reads a surrogate pair as one code point, so
                                    // the cut never splits a character.
                                    val codePoint = rest.codePointBefore(cut)
                                    kept += String(Character.toChars(codePoint)).toByteArray(utf8).size
                                    // The loop stops before moving cut past the code point that
                                    // would exceed the limit. For example, with 65,535 bytes kept,
                                    // a 4-byte emoji is left out, so the result never goes over
                                    // MAX_TAIL_BYTES.
                                    if (kept > MAX_TAIL_BYTES) {
                                        break
                                    }
                                    cut -= Character.charCount(codePoint)
                                }
                                rest = rest.substring(cut)
                            }
                            limited = rest
                            // Clipped is true whenever the redacted text was over the limit, even
                            // if only the front-line loop was needed.
                            clipped = true
                        } else {
                            limited = complete
                            clipped = false
                        }
                        val lineCount =
                            if (limited.isEmpty()) {
                                0
                            } else {
                                // Trailing newlines are not counted as extra lines: "a\nb\n" trims
                                // to "a\nb", which has one newline, giving 2 lines. Empty text
                                // gives 0.
                                limited.trimEnd('\n').count { it == '\n' } + 1
                            }
                        // bytes is the size of the redacted, clipped text, while bytesRead is the
                        // raw copy's size. Truncated is set if either the copy or the clipping
                        // dropped text.
                        NovaMomentLog.Tail(
                            limited,
                            limited.toByteArray(utf8).size,
                            lineCount,
                            copied.truncated || clipped,
                            raw.size,
                            copied.changed,
                        )
                    }
                val snapshot = frozen.snapshot
                // The age may be null. Further down it is written to the JSON as null through
                // JSONObject.NULL.
                val age = snapshot.sampleAgeMs
                val shared = tail.text
                val report =
                    buildString {
                        append("# Nova moment report\n\n")
                        append(
                            "> Captured on this device when Report This Moment was pressed, at ",
                        )
                        append(snapshot.markedAtUtc)
                        append(" (the moment, not when this file was shared).")
                        append(
                            "\n> Nothing was sent automatically. You chose where to share this file.\n\n",
                        )
                        append("## What this describes\n")
                        val readings = snapshot.readings
                        val freshness =
                            when (readings.ordinal) {
                                0 -> "from a sample $age ms old"
                                1 -> "unavailable: the newest sample was too old to describe the moment"
                                2 -> "unavailable: no decoder sample had arrived yet"
                                else -> throw NoWhenBranchMatchedException()
                            }
                        append("- The client decoder readings are ").append(freshness).append(".")
                        append(
                            "\n- Requested settings are what Nova asked for; client decoder readings are what it measured.",
                        )
                        append(
                            "\n- Frame loss counts missing video frames in the decoder's sample window. It is not control-channel or packet loss.",
                        )
                        append(
                            "\n- Frames expected and lost are cumulative decoder-session counters, separate from that sample-window percentage.",
                        )
                        append(
                            "\n- For Android PyroWave, rendered_fps counts accepted present requests. GPU completion, decode latency and scanout are unavailable.",
                        )
                        append(
                            "\n- Control-channel round trip is the stream connection's estimate. It is not video latency.",
                        )
                        append(
                            "\n- Wi-Fi link rates are radio link facts, not measured throughput. Repeating video-loss bursts are observations, not a diagnosed cause.",
                        )
                        append(
                            "\n- No host snapshot is included. For the host side, export the Polaris support bundle from the host's Troubleshooting screen and attach it too.",
                        )
                        append(
                            "\n- The version is the Nova build that is running; no source commit is claimed.",
                        )
                        append("\n\n## Moment\n```json\n")
                        val requested = snapshot.requested
                        val observed = snapshot.observed
                        // Absent values go in as JSONObject.NULL because org.json's put with a
                        // null value removes the key. This way every key still appears in the
                        // report, with null as its value.
                        val json =
                            JSONObject()
                                .put("kind", "nova-moment-report-v2")
                                .put("marked_at_utc", snapshot.markedAtUtc)
                                .put(
                                    "client",
                                    JSONObject()
                                        .put("app", "Nova Android")
                                        .put("version", snapshot.novaVersion)
                                        .put("build_type", snapshot.buildType)
                                        .put("android_release", snapshot.androidRelease)
                                        .put("android_sdk", snapshot.androidSdk)
                                        .put("device", snapshot.device),
                                ).put(
                                    "stream",
                                    JSONObject().put("active_on_this_device", true).put(
                                        "role",
                                        snapshot.role.wire,
                                    ),
                                ).put(
                                    "requested_settings",
                                    JSONObject()
                                        .put("width", requested.width ?: JSONObject.NULL)
                                        .put("height", requested.height ?: JSONObject.NULL)
                                        .put("fps", requested.fps ?: JSONObject.NULL)
                                        .put(
                                            "bitrate_kbps",
                                            requested.bitrateKbps ?: JSONObject.NULL,
                                        )
                                        .put(
                                            "codec_preference",
                                            requested.codecPreference,
                                        ),
                                )
                        // The decoder, control-channel, network and not-included sections are
                        // added to the same object in a second chain. Every observed field falls
                        // back to null when there is no observation.
                        json
                            .put(
                                "client_decoder",
                                JSONObject()
                                    .put("readings", readings.wire)
                                    .put(
                                        "sample_age_ms",
                                        age ?: JSONObject.NULL,
                                    )
                                    .put("codec", if (observed != null) observed.codec else JSONObject.NULL)
                                    .put("decoder", observed?.decoder ?: JSONObject.NULL)
                                    .put("width", observed?.width ?: JSONObject.NULL)
                                    .put("height", observed?.height ?: JSONObject.NULL)
                                    .put(
                                        "rendered_fps",
                                        observed?.renderedFps ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "received_fps",
                                        observed?.receivedFps ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "decode_time_ms",
                                        observed?.decodeTimeMs ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "host_processing_latency_ms",
                                        observed?.hostProcessingLatencyMs ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "frame_loss_pct",
                                        observed?.decoderFrameLossPct ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "frame_loss_scope",
                                        "decoder_video_frames_in_sample_window",
                                    )
                                    .put("counter_scope", "decoder_session_cumulative")
                                    .put(
                                        "frames_expected",
                                        observed?.framesExpected ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "frames_lost",
                                        observed?.framesLost ?: JSONObject.NULL,
                                    ),
                            ).put(
                                "control_channel",
                                JSONObject()
                                    .put("rtt_ms", observed?.controlRttMs ?: JSONObject.NULL)
                                    .put(
                                        "rtt_variance_ms",
                                        observed?.controlRttVarianceMs ?: JSONObject.NULL,
                                    )
                                    .put(
                                        "scope",
                                        "control_stream_round_trip_estimate",
                                    ),
                            ).put(
                                "network_evidence",
                                NovaNetworkEvidence.toJson(snapshot.networkEvidence),
                            ).put(
                                "not_included",
                                JSONArray(NovaMomentReport.NOT_INCLUDED),
                            )
                        // The JSON is written with an indent of two spaces per level, inside the
                        // json code fence.
                        append(json.toString(2))
                        append("\n```\n\n")
                        append("## Recent Nova log\n")
                        append(
                            "The most recent ${tail.bytes} bytes (${tail.lines} lines) of Nova's log when the moment was marked, redacted. This is a byte tail, not a time window around the moment",
                        )
                        append(
                            if (tail.truncated) {
                                "; older lines were left out."
                            } else {
                                "."
                            },
                        )
                        append(
                            if (tail.changedSinceMoment) {
                                " A log file changed after the moment, so its lines were left out."
                            } else {
                                ""
                            },
                        )
                        append('\n')
                        if (shared.isEmpty()) {
                            append("\nNo local log was available.\n")
                        } else {
                            append("\n```\n")
                            // Trailing newlines are trimmed so the closing fence follows the last
                            // log line without a blank line in between.
                            append(shared.trimEnd('\n'))
                            append("\n```\n")
                        }
                    }
                val marked = frozen.snapshot.markedAtUtc
                val content = report.toByteArray(StandardCharsets.UTF_8)
                try {
                    // Throwing here sends the failure to the outer catch, which returns null, so
                    // the caller gets a missing result instead of an exception.
                    if (!directory.isDirectory && !directory.mkdirs()) {
                        throw IOException("no report directory")
                    }
                    // Only letters and digits of the timestamp are kept, at most 16 of them, so no
                    // separators reach the file name. If none are left, "unknown" is used, and the
                    // random UUID keeps names distinct.
                    val stamp = marked.filter { it.isLetterOrDigit() }.take(16)
                    val reportFile =
                        File(
                            directory,
                            "nova-moment-" + (if (stamp.isEmpty()) "unknown" else stamp) + "-" +
                                UUID.randomUUID() + ".md",
                        )
                    // createNewFile returns false when the name already exists. The branch refuses
                    // to overwrite and fails instead.
                    if (!reportFile.createNewFile()) {
                        throw IOException("report name taken")
                    }
                    try {
                        FileOutputStream(reportFile).use { stream ->
                            stream.write(content)
                        }
                    } catch (e: Exception) {
                        // A write that fails deletes the partial file before rethrowing, so the
                        // folder never keeps a half-written report.
                        reportFile.delete()
                        throw e
                    }
                    // The file is made read-only and prune runs only after a successful write. A
                    // failed write never reaches either call.
                    reportFile.setReadOnly()
                    prune(directory, reportFile)
                    reportFile
                } catch (e: Exception) {
                    // Any exception, including the IOExceptions thrown above, yields null instead
                    // of a file.
                    null
                }
            }

            1 -> {
                val saved = value as NovaMomentReporter.Saved
                val surfaces = menu.surfaces
                val game = menu.game
                val onShare = { menu.offer(saved) }
                // The key includes the saved file's name, so each report gets its own confirm page
                // key.
                val key = "nova-moment-saved-" + saved.file.name
                val title = game.getString(R.string.nova_moment_report_saved_title)
                val message =
                    AnnotatedString(
                        game.getString(
                            R.string.nova_moment_report_saved_message,
                            NovaSkyQuiet.withZone(game, saved.markedAtUtc),
                        ),
                    )
                val keepPlaying = game.getString(R.string.nova_moment_report_keep_playing)
                val share = game.getString(R.string.nova_moment_report_share)
                // The "keep playing" label is the first button and "share" the second; the share
                // action calls menu.offer with the saved report.
                surfaces.present(
                    NovaCommonPage.Confirm(key, title, message, keepPlaying, share, false, onShare, null, 0x80),
                )
                Unit
            }

            2 -> {
                val game = menu.game
                // The preview flag is set first, because applyNovaHudCovered runs afterwards and
                // acts on the updated state.
                game.novaHudPreviewing = value as Boolean
                game.applyNovaHudCovered()
                Unit
            }

            3 -> {
                val file = value as File
                val game = menu.game
                val subject = game.getString(R.string.nova_moment_report_subject)
                val title = game.getString(R.string.nova_moment_report_share_title)
                // The subject and chooser title come from string resources. The result of offer is
                // what this branch returns.
                offer(game, file, subject, title)
            }

            4 -> {
                val game = menu.game
                val outcome = value as NovaMomentReporter.Outcome
                // The message is chosen by the outcome's ordinal. Ordinals 0, 1 and 3 show errors,
                // and 2 shows the confirmation that the report was offered; any other ordinal
                // throws. Every message is anchored to the session's anchor view, or to none when
                // there is no session.
                when (outcome.ordinal) {
                    0 ->
                        NovaSkyQuiet.showError(
                            game,
                            game.getString(R.string.nova_moment_report_not_active),
                            menu.session?.anchor,
                        )
                    1 ->
                        NovaSkyQuiet.showError(
                            game,
                            game.getString(R.string.nova_moment_report_storage_failed),
                            menu.session?.anchor,
                        )
                    2 ->
                        NovaSkyQuiet.show(
                            activity = game,
                            body = game.getString(R.string.nova_moment_report_offered),
                            hostView = menu.session?.anchor,
                        )
                    3 ->
                        NovaSkyQuiet.showError(
                            game,
                            game.getString(R.string.nova_moment_report_no_share_target),
                            menu.session?.anchor,
                        )
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }

            5 -> {
                val enabled = value as Boolean
                val game = menu.game
                // Zoom is toggled only when its state differs from the requested one, so repeating
                // the same value leaves zoom unchanged.
                if (enabled != game.isZoomModeEnabled) {
                    game.toggleZoomMode()
                }
                Unit
            }

            6 -> {
                val visible = value as Boolean
                val game = menu.game
                val button = game.floatingMenuButton
                // A missing button counts as not visible. If the button is null, a request to show
                // it does nothing, because the inner check needs an existing button.
                if (visible != (button != null && button.visibility == View.VISIBLE)) {
                    val current = game.floatingMenuButton
                    if (current != null) {
                        // The argument is whether the button is currently GONE: true when it is
                        // hidden and false when it is showing, which flips its current state.
                        game.updateFloatingButtonVisibility(current.visibility == View.GONE)
                    }
                }
                Unit
            }

            7 -> {
                val visible = value as Boolean
                val game = menu.game
                val controller = game.keyBoardController
                // A missing controller counts as not shown, so a request to hide it when none
                // exists does nothing.
                if (visible != (controller != null && controller.shown)) {
                    if (controller == null) {
                        // The controller is created on first use from the game's connection and
                        // root view; the root view must be a FrameLayout or this cast throws. Its
                        // layout is refreshed before its elements are shown.
                        val created = KeyBoardController(game.conn, game.rootView as FrameLayout, game)
                        game.keyBoardController = created
                        created.refreshLayout()
                        created.showEnabledElements()
                        created.buttonConfigure.visibility = View.VISIBLE
                        created.shown = true
                    } else if (controller.buttonConfigure.visibility == View.VISIBLE) {
                        // A visible configure button is taken to mean the keyboard is up, so this
                        // path hides it.
                        controller.hide(false)
                    } else {
                        controller.showEnabledElements()
                        controller.buttonConfigure.visibility = View.VISIBLE
                        // Re-showing an existing controller does not refresh its layout; only a
                        // newly created controller gets refreshLayout.
                        controller.shown = true
                    }
                }
                Unit
            }

            8 -> {
                val enabled = value as Boolean
                val game = menu.game
                if (enabled != game.prefConfig.enableTouchSensitivity) {
                    // The preference is flipped only when it differs from the requested value,
                    // which leaves it equal to that value.
                    game.prefConfig.enableTouchSensitivity = !game.prefConfig.enableTouchSensitivity
                }
                Unit
            }

            else -> {
                val page = value as NovaPage
                val surfaces = menu.surfaces
                // The top page is replaced only when its key equals the incoming page's key.
                // Otherwise the page is ignored, and nothing new is pushed onto the panel.
                if (surfaces.panel.top?.page?.key == page.key) {
                    surfaces.panel.replaceTop(page)
                }
                Unit
            }
        }
}

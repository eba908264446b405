/*
 * Processes one performance-overlay sample on each run, feeding it into session state held on the
 * Game: command-center media, reconnect recovery tracking, doctor telemetry totals, the stream
 * recap, network loss-burst evidence, a throttled Wi-Fi read, a doctor telemetry upload and the
 * HUD. The API client, connection and status are captured at construction. The client and
 * connection are compared by reference with the Game's current ones, so a sample from an older
 * connection does not update command-center media or network evidence. Background work goes
 * through launchRuntimeIo and results return via runOnUiThread. An atomic flag guards the Wi-Fi
 * read and an atomic sequence pair guards the upload, so each runs one job at a time.
 */
package com.calmerix.nova

import android.os.SystemClock

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.video.PerfOverlaySample
import com.calmerix.nova.diagnostics.NovaMomentReport
import com.calmerix.nova.diagnostics.NovaStreamRecap.Accumulator
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.ui.NovaCommandCenterMediaSample
import com.calmerix.nova.ui.NovaHaptics

import okhttp3.Request

/**
 * Every field is a snapshot taken when the sample was made. sampleApi and sampleConnection may be
 * null and are compared with the live Game by reference.
 */
class PerfSampleRunnable(
    private val sampleApi: PolarisApiClient?,
    private val game: Game,
    private val sampleConnection: NvConnection?,
    private val sampleStatus: PolarisSessionStatus?,
    private val sample: PerfOverlaySample,
    private val sampleFrameSubmission: Request?,
) : Runnable {
    override fun run() {
        // Only a sample from the current client and connection, on a connected activity that is
        // not finishing or destroyed, replaces lastCommandCenterMedia. The value becomes null when
        // the status yields no media scope or when the client or connection is null.
        if (sampleApi === game.novaApiClient && sampleConnection === game.conn && Game.isStreamActive && game.connected && !game.isFinishing && !game.isDestroyed) {
            val commandCenterApi = sampleApi
            val commandCenterConnection = sampleConnection
            val mediaScope = NovaHaptics.commandCenterMediaScope(sampleStatus)
            game.lastCommandCenterMedia = if (mediaScope == null || commandCenterApi == null || commandCenterConnection == null) null else NovaCommandCenterMediaSample(sample, commandCenterApi, commandCenterConnection, mediaScope)
        }
        game.lastCompanionPerfSample = sample
        val tracker = game.reconnectRecoveryTracker
        if (tracker != null) {
            val fps = sample.framesRendered
            val now = SystemClock.elapsedRealtime()
            // renderingSinceMs records when framesRendered started rising and is reset to -1 by
            // any sample without an increase. For example, counts rising on every sample from t=0
            // to t=15 s give now - stableSince = 15000, which marks recovery.
            if (!tracker.recovered) {
                if (fps > tracker.lastFramesRendered) {
                    if (tracker.renderingSinceMs == -1L) {
                        tracker.renderingSinceMs = now
                    }
                } else {
                    tracker.renderingSinceMs = -1L
                }
                tracker.lastFramesRendered = fps
                val stableSince = tracker.renderingSinceMs
                // Recovered once frames have kept rendering for 15 seconds
                if (stableSince != -1L && now - stableSince >= 15000L) {
                    // On recovery the tracker is detached and the ReconnectAttempt extra is
                    // removed from the launch intent. The resilience manager's attemptsUsed is
                    // zeroed under its lock, so the next reconnect starts its backoff from zero.
                    tracker.recovered = true
                    game.reconnectRecoveryTracker = null
                    game.intent.removeExtra("ReconnectAttempt")
                    val rm = game.novaResilienceManager
                    if (rm != null) {
                        synchronized(rm) {
                            if (rm.attemptsUsed != 0) {
                                rm.attemptsUsed = 0
                                LimeLog.info("Nova: Reconnect succeeded, resetting backoff")
                            }
                        }
                    }
                }
            }
        }
        val dt = game.doctorTelemetry
        dt.recordFps(sample.renderedFps)
        val rtt = sample.rttMs
        // Session sums only take an rtt above 0 and a packet loss of 0 or more, so zero or
        // negative values are left out of both the sums and the sample counts.
        if (rtt > 0) {
            dt.sessionLatencySum += rtt.toDouble()
            dt.sessionLatencySamples++
        }
        val packetLoss = sample.packetLossPct
        if (packetLoss >= 0.0) {
            dt.sessionPacketLossSum += packetLoss
            dt.sessionPacketLossSamples++
        }
        dt.lastCodec = sample.codec
        dt.recordRawMediaEvidence(sample)
        val streamRecap = game.streamRecap
        val observedAt = SystemClock.elapsedRealtime()
        val observedCodec = sample.codec
        if (!streamRecap.finished) {
            val mediaClock = sample.monotonicTimestampMs
            // The media clock must be positive, no later than elapsedRealtime, and strictly after
            // the last accepted sample; otherwise the sample only counts as rejected. For example,
            // with lastAt 5000, a clock of 5000 is rejected and 5001 is accepted.
            if (mediaClock <= 0L || mediaClock > observedAt || (streamRecap.lastAt != 0L && mediaClock <= streamRecap.lastAt)) {
                streamRecap.rejected++
            } else {
                // previousSample is read before lastSample is replaced, so the counter checks
                // below compare against the prior accepted sample.
                val previousSample = streamRecap.lastSample
                streamRecap.accepted++
                if (streamRecap.firstAt == 0L) {
                    streamRecap.firstAt = mediaClock
                }
                streamRecap.lastAt = mediaClock
                streamRecap.lastSample = sample

                // A null result from Accumulator.fps leaves that rate out of both the totals and
                // the trail.
                val renderedFps = Accumulator.fps(sample.renderedFps)
                if (renderedFps != null) {
                    streamRecap.rendered.add(renderedFps)
                    streamRecap.renderedTrail.add(renderedFps)
                }
                val incomingFps = Accumulator.fps(sample.incomingFps)
                if (incomingFps != null) {
                    streamRecap.received.add(incomingFps)
                    streamRecap.receivedTrail.add(incomingFps)
                }
                // Decode time is only collected for samples that rendered frames and carry a
                // finite, non-negative value. Accumulator.decodeTime can still drop the value by
                // returning null.
                if (renderedFps != null && renderedFps > 0.0) {
                    // PyroWave samples are timed at the present request, so their decode time is not recorded
                    val decodeCodec = observedCodec.trim()
                    val frameTiming = if (decodeCodec.equals("pyrowave", ignoreCase = true) || decodeCodec.equals("pyro", ignoreCase = true)) "present_request" else "renderer_output"
                    val decodeTimeMs = sample.decodeTimeMs
                    if (frameTiming != "present_request" && decodeTimeMs.isFinite() && decodeTimeMs >= 0.0) {
                        Accumulator.decodeTime(decodeTimeMs)?.let {
                            streamRecap.decode.add(it)
                        }
                    }
                }
                val hostLatencyMs = sample.hostProcessingLatencyMs
                // Host latency is kept only within 0 to 10000 ms, and round trip below only within
                // 1 to 60000 ms.
                if (hostLatencyMs != null && hostLatencyMs.isFinite() && hostLatencyMs >= 0.0 && hostLatencyMs <= 10000.0) {
                    streamRecap.hostLatency.add(hostLatencyMs)
                }
                val recapRtt = sample.rttMs
                if (recapRtt in 1..60000) {
                    streamRecap.rtt.add(recapRtt.toDouble())
                }
                streamRecap.codecs.add(NovaMomentReport.codecFamily(observedCodec))
                val width = sample.width
                val height = sample.height
                // A size outside 1..16384 on either side is ignored. A valid size that differs
                // from the last valid one, such as 1920x1080 followed by 2560x1440, sets
                // dimensionsChanged.
                val dimensions = if (width in 1..16384 && height in 1..16384) Pair(width, height) else null
                if (dimensions != null) {
                    val previous = streamRecap.dimensions
                    if (previous != null && previous != dimensions) streamRecap.dimensionsChanged = true
                    streamRecap.dimensions = dimensions
                }

                val liveGeneration = sample.sessionGeneration
                // Loss is only accumulated between two valid samples of the same session
                // generation. Invalid counters, a generation change or counters running backwards
                // clear continuous, and the first three cases adopt the new generation.
                if (!Accumulator.validCounters(sample)) {
                    streamRecap.continuous = false
                } else if (previousSample == null) {
                    streamRecap.connectionGeneration = liveGeneration
                    streamRecap.firstGeneration = liveGeneration
                } else if (!Accumulator.validCounters(previousSample)) {
                    streamRecap.continuous = false
                    streamRecap.connectionGeneration = liveGeneration
                } else if (liveGeneration != streamRecap.connectionGeneration ||
                    previousSample.sessionGeneration != liveGeneration) {
                    streamRecap.continuous = false
                    streamRecap.connectionGeneration = liveGeneration
                } else {
                    // For example, expected going from 1000 to 1060 and lost from 10 to 13 adds
                    // one interval with 60 expected and 3 lost. Lost rising by more than expected
                    // breaks continuity instead.
                    val expectedDelta = sample.framesExpected - previousSample.framesExpected
                    val lostDelta = sample.framesLost - previousSample.framesLost
                    if (expectedDelta < 0 || lostDelta < 0 || lostDelta > expectedDelta) {
                        streamRecap.continuous = false
                    } else if (expectedDelta > 0) {
                        streamRecap.lossIntervals++
                        streamRecap.lossExpected += expectedDelta
                        streamRecap.lossLost += lostDelta
                    }
                }
            }
        }
        if (sampleApi === game.novaApiClient && sampleConnection === game.conn && game.connected && Game.isStreamActive && !game.isFinishing && !game.isDestroyed) {
            val evidence = game.networkEvidence
            val observedAt = SystemClock.elapsedRealtime()
            val bursts = evidence.bursts

            val generation = sample.sessionGeneration
            val lost = sample.framesLost
            val expected = sample.framesExpected
            val firstSample = sample.monotonicTimestampMs
            // Evidence only accepts a sample whose clock is positive, not ahead of now, at most 3
            // s old and newer than the last evidence. Any other sample leaves the evidence
            // unchanged.
            if (firstSample > 0L && firstSample <= observedAt && observedAt - firstSample <= 3000L && firstSample > evidence.lastAt) {
                val complete = generation > 0 && expected >= 0 && lost in 0..expected
                // sequential needs complete counters, the same generation as the stored evidence,
                // a stored lastAt, a gap of at most 30 s and counters that did not go backwards.
                // Anything else clears the burst history and the last loss time.
                val sequential = complete && evidence.generation == generation && evidence.lastAt > 0L && firstSample - evidence.lastAt <= 30_000L && expected >= evidence.previousExpected && lost >= evidence.previousLost
                if (!sequential) {
                    bursts.clear()
                    evidence.lastLossAt = 0L
                }
                if (sequential) {
                    val deltaExpected = expected - evidence.previousExpected
                    val deltaLost = lost - evidence.previousLost
                    // For example, deltaExpected 100 and deltaLost 6 give a ratio of 0.06, which
                    // counts as a burst if the last loss was more than 2500 ms ago. With
                    // deltaExpected 0 the ratio is not finite, but the deltaExpected > 0 check
                    // excludes that case.
                    val ratio = deltaLost.toDouble() / deltaExpected.toDouble()
                    // A loss burst is at least 5% lost frames; bursts closer than 2.5 s count as one
                    if (deltaExpected > 0 && deltaLost in 1..deltaExpected && ratio >= 0.05 && (evidence.lastLossAt == 0L || firstSample - evidence.lastLossAt > 2500L)) {
                        bursts.addLast(firstSample)
                        // Only the four newest burst times are kept.
                        while (bursts.size > 4) bursts.removeFirst()
                    }
                    // lastLossAt advances on every lossy interval, including one merged into the
                    // previous burst, so an unbroken run of loss keeps extending the 2.5 s merge
                    // window.
                    if (deltaExpected > 0 && deltaLost in 1..deltaExpected && ratio >= 0.05) {
                        evidence.lastLossAt = firstSample
                    }
                }
                evidence.lastAt = firstSample
                // Incomplete counters store generation 0, so the next sample cannot be sequential.
                evidence.generation = if (complete) generation else 0L
                evidence.previousExpected = expected
                evidence.previousLost = lost
            }
            val wifiReadAt = SystemClock.elapsedRealtime()
            // Wi-Fi facts are read at most every 5 s, with only one read at a time. compareAndSet
            // claims wifiReadPending, and the finally block releases it even when the read throws
            // or returns early. The captured epoch lets the job drop its result if wifiReadEpoch
            // changes meanwhile.
            if (wifiReadAt - game.wifiReadAt >= 5000L && game.wifiReadPending.compareAndSet(false, true)) {
                game.wifiReadAt = wifiReadAt
                val epoch = game.wifiReadEpoch
                game.launchRuntimeIo("NovaWifiFacts") {
                    try {
                        if (epoch != game.wifiReadEpoch || game.isFinishing) return@launchRuntimeIo
                        val (snapshot, summary) = NovaWifiEvidenceProvider(game).currentSnapshot()
                        if (snapshot != null && epoch == game.wifiReadEpoch && !game.isFinishing) {
                            game.runOnUiThread { game.applyWifiEvidence(snapshot, summary) }
                        }
                    } finally {
                        game.wifiReadPending.set(false)
                    }
                }
            }
        }
        game.latestControlRttMs = sample.rttMs
        if (game.connected) {
            val uploadGate = game.doctorTelemetryUploadGate
            // Each attempt takes a fresh sequence from current, and retired holds the sequence of
            // the upload in flight, or 0 when free. Each path that skips the upload resets retired
            // to 0 by compareAndSet on its own sequence, so it cannot release a slot held by a
            // newer upload.
            val nextSequence = uploadGate.current.incrementAndGet()
            // Only one upload may be in flight; the sample is skipped if the slot is taken
            val sequence = if (uploadGate.retired.compareAndSet(0L, nextSequence)) nextSequence else null
            if (sequence != null) {
                val client = game.novaApiClient
                if (client == null) {
                    game.doctorTelemetryUploadGate.retired.compareAndSet(sequence, 0L)
                } else {
                    // An upload needs the live-media-telemetry feature and a streaming session
                    // owned by this client, with a valid authority contract, the owner role, a
                    // non-blank app session id and a positive generation.
                    val session = game.lastPolarisSessionStatus
                        ?.takeIf { game.currentNovaCapabilities()?.features?.liveMediaTelemetry == true &&
                            it.authorityContractValid &&
                            it.isStreaming && it.ownedByClient && it.clientRole == "owner" && it.appSessionId.isNotBlank() && it.sessionGeneration > 0L }
                    if (session == null) {
                        game.doctorTelemetryUploadGate.retired.compareAndSet(sequence, 0L)
                    } else {
                        // A blank or missing display mode selection falls back to the requested
                        // launch topology.
                        val displayEndpoint = session.displayMode.selection?.takeIf { it.isNotBlank() } ?: game.requestedLaunchTopology()
                        val targetFps = game.configuredHudTargetFps
                        val displayRefreshRate = game.configuredDisplayRefreshRateHz
                        val bitrateKbps = game.configuredStreamBitrateKbps
                        val hdr = game.configuredStreamHdr
                        val telemetrySource = game
                        val frameSubmission = sampleFrameSubmission

                        telemetrySource.launchRuntimeIo("NovaDoctorTelemetry") {
                            val activeSession = game.lastPolarisSessionStatus
                            // On the IO thread the conditions are checked again against the
                            // current session, which must keep the same app session id and
                            // generation, and the slot must still hold this sequence. Otherwise
                            // the slot is released without uploading.
                            val activeGeneration = game.doctorTelemetryUploadGate.retired.get() == sequence &&
                                activeSession?.let { game.currentNovaCapabilities()?.features?.liveMediaTelemetry == true &&
                                    it.authorityContractValid &&
                                    it.isStreaming && it.ownedByClient && it.clientRole == "owner" && it.appSessionId == session.appSessionId && it.sessionGeneration == session.sessionGeneration } == true
                            if (activeGeneration) {
                                client.uploadDoctorTelemetry(sample, session, targetFps, displayRefreshRate, bitrateKbps, displayEndpoint, hdr, telemetrySource, sequence, frameSubmission)
                            } else {
                                game.doctorTelemetryUploadGate.retired.compareAndSet(sequence, 0L)
                            }
                        }
                    }
                }
            }
        }
        val hud = game.novaHud
        // The HUD update is posted to the HUD activity's UI thread only when a HUD view exists.
        if (hud != null && hud.hudView != null) {
            hud.activity.runOnUiThread(GameLambda51(hud, 24, sample))
        }
        game.updateCompanionCommandDeck()
    }
}

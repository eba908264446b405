/*
 * Sends one performance sample as live telemetry for the status's session and generation. Each
 * submission is reported through the callback to game.recordDoctorTelemetrySubmission, tagged with
 * uploadToken. A rejected upload is logged at most once per Game. The finally block always resets
 * the retired token to 0 if it still equals this uploadToken, whether the call succeeds, is
 * rejected or throws, so a newer upload's token is left alone.
 */
package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.api.PolarisSessionStatus
import com.calmerix.nova.binding.video.PerfOverlaySample

import java.util.concurrent.atomic.AtomicLong

import okhttp3.Request

internal suspend fun PolarisApiClient.uploadDoctorTelemetry(
    sample: PerfOverlaySample,
    status: PolarisSessionStatus,
    sampleTargetFps: Double,
    sampleRefreshRateHz: Double,
    sampleBitrateKbps: Int,
    effectiveTopology: String,
    sampleHdr: Boolean,
    game: Game,
    uploadToken: Long,
    frameSubmission: Request?,
) {
    val client = this
    try {
        val accepted = client.sendLiveMediaTelemetry(
            sample = sample,
            sessionId = status.appSessionId,
            generation = status.sessionGeneration,
            targetFps = sampleTargetFps,
            displayHz = sampleRefreshRateHz,
            targetBitrateKbps = sampleBitrateKbps,
            effectiveTopology = effectiveTopology,
            hdrActive = sampleHdr,
        ) { sessionId, body, frameSetCoherent ->
            game.recordDoctorTelemetrySubmission(
                client = client,
                sessionId = sessionId,
                body = body,
                token = uploadToken,
                coherent = frameSetCoherent,
                status = status,
                request = frameSubmission,
            )
        }
        // compareAndSet lets only the first rejection log. Exceptions are not caught here and pass
        // on after the finally block.
        if (!accepted &&
            game.doctorTelemetryUploadFailureLogged.compareAndSet(false, true)
        ) {
            LimeLog.warning("Nova: Live Doctor telemetry was not accepted; continuing locally")
        }
    } finally {
        (game.doctorTelemetryUploadGate.retired as AtomicLong).compareAndSet(uploadToken, 0L)
    }
}

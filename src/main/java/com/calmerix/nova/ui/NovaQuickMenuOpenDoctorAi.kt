/*
 * Asks the API client to explain a doctor reading and never returns null to the caller.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.DoctorAiRequest
import com.calmerix.nova.api.DoctorAiResponse
import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection

internal suspend fun explainDoctorReadingWithAi(
    delegate: NovaQuickMenu,
    apiClient: PolarisApiClient?,
    commandClient: PolarisApiClient?,
    commandConnection: NvConnection?,
    request: DoctorAiRequest,
    noteDoctorAiTelemetry: (() -> Unit)?,
): DoctorAiResponse {
    // With no API client, an empty response is returned and no request is made.
    val client = apiClient ?: return DoctorAiResponse()
    // Telemetry is routed through the quick menu together with the command client and connection.
    val telemetryCallback = {
        delegate.openDoctorAiTelemetry(noteDoctorAiTelemetry, commandClient, commandConnection)
    }
    // A null reply from the client also becomes an empty response.
    return client.explainDoctorReading(request, telemetryCallback) ?: DoctorAiResponse()
}

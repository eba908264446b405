package com.calmerix.nova.api

/** Reference to the check whether a doctor reading request is still current. */
class DoctorReadingReference(
    private val client: PolarisApiClient,
    private val stillCurrent: () -> Boolean,
    private val request: DoctorAiRequest,
) : Function0<Boolean> {
    /**
     * Evaluated on every call, so the answer reflects the state now, not at construction.
     */
    override fun invoke(): Boolean {
        return PolarisApiClient.explainDoctorReadingCurrent(
            client = client,
            stillCurrent = stillCurrent,
            request = request,
        )
    }
}

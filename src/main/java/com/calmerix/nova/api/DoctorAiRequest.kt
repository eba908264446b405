/*
 * Pairs a request id with the scope that DoctorAiHttp.request validates and sends.
 */
package com.calmerix.nova.api

data class DoctorAiRequest(
    val requestId: String,
    val scope: DoctorAiScope,
)

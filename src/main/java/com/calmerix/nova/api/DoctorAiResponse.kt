/*
 * The all-default value, with null text and zero expiry, is what DoctorAiHttp.execute returns when
 * the caller is inactive or the call fails.
 */
package com.calmerix.nova.api

data class DoctorAiResponse(
    val text: DoctorAiText? = null,
    val expiresInMs: Long = 0L,
)

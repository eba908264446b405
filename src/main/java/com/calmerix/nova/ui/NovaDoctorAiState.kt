/*
 * Immutable snapshot of the Doctor AI panel, defaulting to disabled and unavailable with no text.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.api.DoctorAiText

data class NovaDoctorAiState(
    val enabled: Boolean = false,
    val message: NovaDoctorAiMessage = NovaDoctorAiMessage.UNAVAILABLE,
    val text: DoctorAiText? = null,
    val ageSeconds: Long = 0,
)

package com.calmerix.nova.ui

import com.calmerix.nova.api.DoctorAiText

/** A quick key of the command center, as NovaQuickMenuOpenBlock names NovaCommandCenterKey. */
typealias NovaQuickMenuKey = NovaCommandCenterKey

/** The Doctor part of the command center's model: the Doctor AI's state and what the Doctor entry shows for it. */
data class NovaQuickMenuModel(val doctor: NovaDoctorAiState, val doctorMenu: NovaQuickMenuDoctorPresentation)

/** The launch diagnostic the client holds itself, shown by the Doctor entry when the host's AI gives no explanation. */
class NovaCommandLaunchDiagnostic

/**
 * What the command center's Doctor entry shows: the host AI's [text], else the [fallback] diagnostic; [message]
 * is the AI's own, PENDING while a repair runs; [canExplain] while the AI is enabled and no doctor action is
 * pending or engaged.
 */
data class NovaQuickMenuDoctorPresentation(
    val message: NovaDoctorAiMessage,
    val text: DoctorAiText?,
    val fallback: NovaCommandLaunchDiagnostic?,
    val canExplain: Boolean,
) {
    companion object {
        fun resolve(doctor: NovaDoctorAiState, fallback: NovaCommandLaunchDiagnostic, repairPending: Boolean, engaged: Boolean) =
            NovaQuickMenuDoctorPresentation(
                if (repairPending) NovaDoctorAiMessage.PENDING else doctor.message,
                doctor.text,
                fallback.takeIf { doctor.text == null },
                doctor.enabled && !repairPending && !engaged,
            )
    }
}

/*
 * Groups one diagnosis result's text, action details and display flags as plain values. As a data
 * class, it gets field-by-field equals, hashCode and copy.
 */
package com.calmerix.nova.ui

data class NovaQuickMenuDiagnosisState(
    val classification: String,
    val likelyCause: String,
    val evidence: List<String?>,
    val evidenceHighlight: String,
    val tryFirst: String,
    val confidence: String,
    val available: Boolean,
    val actionId: String,
    val actionLabel: String,
    val actionExecutable: Boolean,
    val capability: NovaQuickMenuDoctorCapability,
    val targetBitrateKbps: Int,
    val verificationDelaySeconds: Int,
    val undoSupported: Boolean,
    val aiExplanation: String,
    val informationalSource: String,
    val visible: Boolean,
    val copied: Boolean,
    val informational: Boolean,
    val stale: Boolean,
    val stripVerdict: String
) {
}

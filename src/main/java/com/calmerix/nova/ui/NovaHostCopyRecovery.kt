/*
 * Holds a text line, enabled and busy flags, and a device-setting callback.
 */
package com.calmerix.nova.ui

internal data class NovaHostCopyRecovery(
    val line: String,
    val enabled: Boolean,
    val busy: Boolean,
    val onUseDeviceSetting: () -> Unit,
)

/*
 * Plain value holder with generated equals, hashCode and copy.
 */
package com.calmerix.nova.ui

data class NovaQuickMenuHudOpacityState(
    val percent: Int,
    val presets: List<Int?>,
    val enabled: Boolean,
    val hudLeftPx: Float
) {
}

/*
 * Gathers the measured widths of top-bar parts along with spacing and identity bounds.
 */
package com.calmerix.nova.ui

/**
 * Gap, slack and the identity cap and floor have defaults; every other width must be passed, and
 * the space, continue and recap groups may be null.
 */
internal data class NovaTopBarWidths(
    val available: Float,
    val gap: Float = 8f,
    val slack: Float = 6f,
    val hostName: Float,
    val hostStatus: Float = 0f,
    val identityCap: Float = 168f,
    val identityFloor: Float = 56f,
    val space: NovaTopBarSpaceWidths?,
    val continueCard: NovaTopBarContinueWidths?,
    val options: Float,
    val system: Float,
    val recap: NovaTopBarRecapWidths?,
    val identitySubtitle: Float = 0f,
)

package com.calmerix.nova.ui

/**
 * base is the view's own top margin; camera is the inset added on top.
 */
data class NovaCameraViewAvoidanceMargin(
    val base: Int,
    val camera: Int,
) {
    override fun toString(): String = "Margin(base=$base, camera=$camera)"
}

package com.calmerix.nova.ui

/** The camera cutout avoidance's records (the optimized build kept Margin apart as NovaCameraViewAvoidanceMargin). */
object NovaCameraViewAvoidance {
    /**
     * base is the view's own top margin; camera is the inset added on top.
     */
    data class Margin(
        val base: Int,
        val camera: Int,
    ) {
        override fun toString(): String = "Margin(base=$base, camera=$camera)"
    }
}

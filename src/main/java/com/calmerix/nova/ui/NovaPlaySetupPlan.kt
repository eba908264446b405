/*
 * Holds a mode with untyped line and fact lists.
 */
package com.calmerix.nova.ui

data class NovaPlaySetupPlan(
    val mode: String,
    val lines: List<Any?>,
    val facts: List<Any?>,
)

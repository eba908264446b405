/*
 * Holds one setup row's text, current value and options; its flags default to enabled, with every
 * other flag false.
 */
package com.calmerix.nova.ui

data class NovaPlaySetupRowState(
    val row: NovaPlaySetupRow,
    val label: String,
    val caption: String,
    val value: String,
    val options: List<NovaPlaySetupOption>,
    val enabled: Boolean = true,
    val overridden: Boolean = false,
    val ordered: Boolean = false,
    val opensPage: Boolean = false,
    val stepWhileOpensPage: Boolean = false,
    val unit: String = ""
)

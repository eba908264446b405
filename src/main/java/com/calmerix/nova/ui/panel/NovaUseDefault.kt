package com.calmerix.nova.ui.panel

/**
 * A "use default" action on a setting row.
 *
 * @param label action text.
 * @param caption optional text shown with the label.
 * @param run invoked when the action is used.
 */
data class NovaUseDefault(
    val label: String,
    val caption: String?,
    val run: () -> Unit,
)

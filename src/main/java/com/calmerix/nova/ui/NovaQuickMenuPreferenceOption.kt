/*
 * Value holder for one selectable option, compared field by field.
 */
package com.calmerix.nova.ui

data class NovaQuickMenuPreferenceOption(
    val value: String,
    val label: String,
    val selected: Boolean,
    val enabled: Boolean
) {
}

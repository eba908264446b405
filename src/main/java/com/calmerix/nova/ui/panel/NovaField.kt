/*
 * Describes one editable field by key, label, starting text, kind, optional length limit and hint.
 */
package com.calmerix.nova.ui.panel

data class NovaField(
    val key: String,
    val label: String,
    val initial: String = "",
    val kind: NovaFieldKind = NovaFieldKind.Text,
    val maxLength: Int? = null,
    val hint: String? = null,
)

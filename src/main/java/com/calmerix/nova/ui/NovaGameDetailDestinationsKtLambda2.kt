/*
 * Fills a row's semantics with one spoken description, a disabled mark for clickable rows that are
 * switched off, and selected state with its description.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.r8.SemanticsPropertiesKt

class NovaGameDetailDestinationsKtLambda2(
    val title: String,
    val subtitle: String,
    val showDetail: Boolean,
    val detail: String,
    val onClick: Function0<Any>?,
    val enabled: Boolean,
    val selected: Boolean,
    val stateDescription: String
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any {
        val semanticsConfig = o as SemanticsConfiguration
        // Keeps the non-blank parts in order and joins them with ". ", and the detail counts only
        // when showDetail is true. For example, title "Save", subtitle "Slot 2" and a hidden
        // detail give "Save. Slot 2".
        val concat = listOf(
            title,
            "",
            subtitle,
            if (this.showDetail) this.detail else ""
        ).filter { text -> text.isNotBlank() }.joinToString(". ", "", "", -1, "", null)
        SemanticsPropertiesKt.setContentDescription(semanticsConfig, concat)
        if (this.onClick != null && !this.enabled) {
            SemanticsPropertiesKt.disabled(semanticsConfig)
        }
        if (this.selected) {
            SemanticsPropertiesKt.setSelected(semanticsConfig, true)
            SemanticsPropertiesKt.setStateDescription(semanticsConfig, this.stateDescription)
        }
        return Unit
    }
}

/*
 * The measured widths, in dp, of the top bar's optional parts: the space group, the continue card
 * and the stream recap; NovaTopBarWidths holds them beside the bar's fixed parts.
 */
package com.calmerix.nova.ui

/** The space group: its controls, caption, name and status, and the least it may shrink to. */
internal data class NovaTopBarSpaceWidths(
    val controls: Float,
    val caption: Float,
    val name: Float,
    val status: Float,
    val scaledMinimum: Float,
)

/** The continue card: cover, identity text bounds, its action and secondary action; [refusal] while the host refuses it. */
internal data class NovaTopBarContinueWidths(
    val cover: Float,
    val identityMin: Float,
    val identityMax: Float,
    val actionPreferred: Float,
    val secondary: Float,
    val refusal: Boolean,
    /** Whether the card keeps its text when the bar is fitted (NovaEasterEggsLambda's last case). */
    val keepsText: Boolean = true,
)

/** The recap card: the least its text needs and its view and dismiss buttons. */
internal data class NovaTopBarRecapWidths(
    val textMin: Float,
    val view: Float,
    val dismiss: Float,
)

/*
 * Immutable text and flags for a top-bar continue card, whose secondary label may be null.
 */
package com.calmerix.nova.ui

internal data class NovaTopBarContinue(
    val eyebrow: String,
    val title: String,
    val actionLabel: String,
    val secondaryActionLabel: String?,
    val hasCover: Boolean,
    val refusal: Boolean,
)

package com.calmerix.nova.ui

import com.calmerix.nova.shared.polaris.model.PolarisGame

/** The hero card above the library: the chosen game or session, its lines and actions. */
data class NovaLibraryHeroState(
    val game: PolarisGame?,
    val title: String,
    val subtitle: String,
    val supportingLine: String,
    val primaryLine: String,
    val primaryLabel: String,
    val facts: List<String>,
    val reason: NovaLibraryHeroReason,
    val primaryAction: NovaLibraryHeroPrimaryAction,
    val sourceLine: String,
    val eyebrow: String,
    val heroLabel: String,
    val secondaryLabel: String? = null,
    val secondaryAction: NovaLibraryHeroSecondaryAction? = null,
    val statusLine: String? = null,
    val endStatus: NovaLibraryEndStatus? = null,
) {
    val secondaryActionLabel: String? get() = secondaryLabel
    /** The label of the primary action (the stage toolbar's continue card). */
    val actionLabel: String get() = primaryLabel
    val artworkFallbackTitle: String get() = game?.title ?: title
    val artworkFallbackSubtitle: String get() = subtitle
}

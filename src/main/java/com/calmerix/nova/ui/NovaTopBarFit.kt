/*
 * Describes which top-bar parts are shown, how many lines their text gets and how wide some may
 * grow.
 */
package com.calmerix.nova.ui

/**
 * Every part is shown by default except the recap, text gets one line, and the width caps are
 * infinite, so a copy names only the fields it changes.
 */
data class NovaTopBarFit(
    val spaceNameMax: Float = Float.POSITIVE_INFINITY,
    val identityMax: Float = Float.POSITIVE_INFINITY,
    val spaceWidth: Float = Float.POSITIVE_INFINITY,
    val continueTitleLines: Int = 1,
    val showSpaceCaption: Boolean = true,
    val compactSpaceStatus: Boolean = false,
    val showHostStatus: Boolean = true,
    val showContinueCover: Boolean = true,
    val showContinueEyebrow: Boolean = true,
    val showContinueText: Boolean = true,
    val showContinueSecondary: Boolean = true,
    val continueEyebrowLines: Int = 1,
    val showRecap: Boolean = false,
    val recapSummaryLines: Int = 1,
    val identitySubtitle: Boolean = true,
    val secondaryActionVisible: Boolean = true,
    val identityTitleMax: Int = 1,
    val identitySubtitleMax: Int = 1,
    /** How wide the continue card's text may grow; 0 hides it (NovaEasterEggsLambda's last case). */
    val continueTextWidth: Int = Int.MAX_VALUE,
)

/*
 * One row with an optional value, a caption and a drawable icon id.
 */
package com.calmerix.nova.ui

import androidx.annotation.DrawableRes

internal data class NovaHostFeaturesRow(
    val value: String?,
    val caption: String,
    @DrawableRes val iconRes: Int,
)
